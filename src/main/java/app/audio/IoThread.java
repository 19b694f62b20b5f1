/*
 * Passes the native converter's progress to the conversion worker. Each percentage is broadcast,
 * and while the conversion screen is hidden it is also written into the worker's progress
 * notification.
 */
package app.audio;

import androidx.core.app.NotificationCompat;

import com.pellania.mp3converter.AudioCreatorWorker;

/**
 * Progress listener of the native converter: NativeHolder.renderAudio calls onProgress on the one
 * in NativeHolder.listener, and the percentage goes to the worker's "afc" broadcast and, while
 * the conversion screen is not shown, to its progress notification.
 */
public final class IoThread {
    public final AudioCreatorWorker worker;

    public IoThread(AudioCreatorWorker worker) {
        this.worker = worker;
    }

    /** Called by the native library with the current item's progress, 0 to 100. */
    public void onProgress(int percent) {
        worker.sendProgressBroadcast(percent);
        NotificationCompat.Builder builder = worker.getNotificationBuilder();
        // The broadcast above is sent every time, but the notification is updated only when a
        // builder exists and the screen is not shown.
        if (builder != null && !AudioCreatorWorker.conversionScreenShown) {
            // The title follows the item at the worker's current index, so it changes as the
            // worker moves through audioItems.
            builder.setContentTitle(AudioCreatorWorker.audioItems.get(worker.getCurrentIndex()).title);
            builder.setProgress(100, percent, false);
            // The fixed id makes each update replace the same notification rather than add a new
            // one.
            worker.getNotificationManager().notify(198234, builder.build());
        }
    }
}
