/*
 * Stateless static wrappers, each making one call to a platform member that exists only from a
 * newer API level. Examples are seekTo with a mode and NotificationChannel from API 26, and the
 * RECEIVER_EXPORTED and RECEIVER_NOT_EXPORTED flags from API 33. Callers must check
 * Build.VERSION.SDK_INT before using a wrapper.
 */
package app.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;

import compat.CompatReceiver;
import monitor.MonitorReceiver;

public abstract class ApiCompat {
    /**
     * utf is the target time in milliseconds. SEEK_CLOSEST lands on the exact frame even when it
     * is not a sync frame, which can be slower than the sync modes.
     */
    public static void seekToClosest(MediaPlayer player, long utf) {
        player.seekTo(utf, MediaPlayer.SEEK_CLOSEST);
    }

    public static void registerReceiverExported(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Exported, so broadcasts from other apps can reach the receiver. The other register
        // wrappers use RECEIVER_NOT_EXPORTED.
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Goes to whichever sync frame is nearest to utf, before or after it.
     */
    public static void seekToClosestSync(MediaPlayer player, long utf) {
        player.seekTo(utf, MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    /**
     * Goes to the last sync frame at or before utf.
     */
    public static void seekToPreviousSync(MediaPlayer player, long utf) {
        player.seekTo(utf, MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static void registerCompatReceiverNotExported(Context context, CompatReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static NotificationChannel getOfflineNotificationChannel(NotificationManager manager) {
        // Returns null when no channel with this id has been created.
        return manager.getNotificationChannel("offline_notification_channel");
    }

    public static Intent registerReceiverForStickyIntent(Context context, IntentFilter intentFilter) {
        // A null receiver registers nothing and only returns the current sticky intent matching
        // the filter, or null if there is none.
        return context.registerReceiver(null, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean requiresBatteryNotLow) {
        builder.setRequiresBatteryNotLow(requiresBatteryNotLow);
    }

    public static void registerReceiverNotExported(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerMonitorReceiverNotExported(Context context, MonitorReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean requiresStorageNotLow) {
        builder.setRequiresStorageNotLow(requiresStorageNotLow);
    }

    /**
     * Goes to the first sync frame at or after utf.
     */
    public static void seekToNextSync(MediaPlayer player, long utf) {
        player.seekTo(utf, MediaPlayer.SEEK_NEXT_SYNC);
    }
}
