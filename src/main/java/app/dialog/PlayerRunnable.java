/*
 * Carries out one of three tasks for PlayerDialogFragment, chosen by kind: 0 launches
 * DismissAfterDelay through the fragment's scope, 1 creates, prepares and starts mediaPlayer for
 * track, and any other value is the progress tick.
 */
package app.dialog;

import app.audio.AudioItem;

import android.media.MediaPlayer;
import android.net.Uri;

import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerRunnable implements Runnable {
    public final int kind;
    public final PlayerDialogFragment fragment;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // launchWhenStarted holds the dismiss until the fragment's lifecycle reaches at
                // least the started state.
                AppUtils.scopeOf(fragment).launchWhenStarted(new DismissAfterDelay(fragment));
                break;
            case 1:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The player is stored before the try, so onDismiss can release it even when setup
                // fails.
                fragment.mediaPlayer = new MediaPlayer();
                try {
                    AudioItem audioItem = fragment.track;
                    Intrinsics.checkNotNull(audioItem);
                    Uri mediaStoreUri = audioItem.getMediaStoreUri();
                    MediaPlayer mediaPlayer = fragment.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer);
                    mediaPlayer.setDataSource(fragment.requireContext(), mediaStoreUri);
                    mediaPlayer.prepare();
                    mediaPlayer.setOnCompletionListener(new CompletionListener(fragment));
                    mediaPlayer.setOnErrorListener(new ErrorListener(fragment));
                    // startPlayback sits inside the try, so a failure while starting also
                    // dismisses the dialog.
                    fragment.startPlayback();
                    break;
                } catch (Exception e) {
                    // Any failure while opening or preparing calls dismiss() first, then
                    // onErrorCallback if one is set.
                    fragment.dismiss();
                    Function0<Unit> callback = fragment.onErrorCallback;
                    // With no callback set, the failure ends with dismiss() alone.
                    if (callback != null) {
                        callback.invoke();
                        break;
                    }
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                MediaPlayer mediaPlayer = fragment.mediaPlayer;
                if (mediaPlayer != null) {
                    // Example: 83500 ms becomes 83.5 s, seek bar progress 83500 and label "1:24"
                    // after rounding to 84 s.
                    float currentPosition = mediaPlayer.getCurrentPosition() / 1000.0f;
                    fragment.updateSeekBar(currentPosition);
                    fragment.updateTimeLabel(currentPosition);
                    // The chain stops once playback pauses or completes; startPlayback posts it
                    // again.
                    if (mediaPlayer.isPlaying()) {
                        fragment.requireView().postDelayed(fragment.progressUpdater, 10L);
                        break;
                    }
                }
                break;
        }
    }

    public PlayerRunnable(PlayerDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
