/*
 * Binds Java to the native "extractor" library, loaded when the class is first used. extractAudio
 * runs one conversion, stopIt halts native work, and the native side calls
 * updateExtractionProgress with a percent, which is forwarded to the service, paced, and answered
 * with the static cancelled flag so native code can stop.
 */
package com.pellania.mp3converter;

import android.content.Context;

import app.audio.conversion.ConversionCallback;

public class JniAudioConverter {

    //driver function
    public final native int extractAudio(String[] args);

    public volatile int returnCode;

    public static native void stopIt();

    // Called from the native code with the current progress; returns whether the conversion was cancelled
    public boolean updateExtractionProgress(final int progress){
        ProgressListener currentListener = this.listener;
        if (currentListener != null) {
            ConversionCallback callback = (ConversionCallback) currentListener;
            if (AudioConverterService.broadcastEnabled) callback.service.broadcastProgress(progress);
            callback.service.updateNotificationProgress(progress);

            while (AudioConverterService.paused) {
                try {
                    Thread.sleep(50);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // 50 ms per percent gained since the last call: going from 20 to 30 allows 500 ms, so
            // if only 200 ms have passed it sleeps 300; falling progress gives a negative value
            // and no sleep.
            final int tSong = 50 * (progress - callback.service.lastProgress);
            long tApp = System.currentTimeMillis() - callback.service.lastUpdateTime;

            // Each percent of progress takes at least 50 ms
            if (tApp < tSong) {
                try {
                    Thread.sleep(tSong - tApp);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
            callback.service.lastUpdateTime = System.currentTimeMillis();
            callback.service.lastProgress = progress;
        }
        // Static, so a cancel set by onTaskRemoved reaches whichever converter is running.
        return cancelled;
    }

    public JniAudioConverter(final Context context) {
    }

    public interface ProgressListener {
    }

    public ProgressListener listener = null;
    public static boolean cancelled = false;

    static {
        System.loadLibrary("extractor");
    }
}
