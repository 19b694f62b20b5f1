package app.dialog;

import app.audio.AudioItem;

import android.media.MediaPlayer;
import android.net.Uri;

import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * One Runnable class with three jobs, chosen by kind: 0 launches DismissAfterDelay, 1 opens and
 * starts the track, and any other value (2 for progressUpdater) polls the playback position.
 */
public final class PlayerRunnable implements Runnable {
    public final int kind;
    public final PlayerDialogFragment fragment;

    @Override
    public final void run() {
        int i = this.kind;
        PlayerDialogFragment playerDialogFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = PlayerDialogFragment.DEFAULT_KEY;
                Intrinsics.checkNotNullParameter(playerDialogFragment, "this$0");
                AppUtils.scopeOf(playerDialogFragment).launchWhenStarted(new DismissAfterDelay(playerDialogFragment));
                break;
            case 1:
                int i3 = PlayerDialogFragment.DEFAULT_KEY;
                Intrinsics.checkNotNullParameter(playerDialogFragment, "this$0");
                // A new player is made on every kind-1 run. It is stored in the field before
                // setDataSource, so onDismiss sees it even if preparing fails.
                playerDialogFragment.mediaPlayer = new MediaPlayer();
                try {
                    AudioItem audioItem = playerDialogFragment.track;
                    Intrinsics.checkNotNull(audioItem);
                    Uri mediaStoreUri = audioItem.getMediaStoreUri();
                    MediaPlayer mediaPlayer = playerDialogFragment.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer);
                    mediaPlayer.setDataSource(playerDialogFragment.requireContext(), mediaStoreUri);
                    MediaPlayer mediaPlayer2 = playerDialogFragment.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer2);
                    // prepare() is synchronous and blocks the calling thread until the source is
                    // ready or an exception is thrown.
                    mediaPlayer2.prepare();
                    MediaPlayer mediaPlayer3 = playerDialogFragment.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer3);
                    // Listeners are attached after prepare() and before startPlayback(), so both
                    // completion and errors during playback reach them.
                    mediaPlayer3.setOnCompletionListener(new CompletionListener(playerDialogFragment));
                    MediaPlayer mediaPlayer4 = playerDialogFragment.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer4);
                    mediaPlayer4.setOnErrorListener(new ErrorListener(playerDialogFragment));
                    playerDialogFragment.startPlayback();
                    break;
                } catch (Exception e) {
                    // Any failure while opening or preparing calls dismiss() first, then
                    // onErrorCallback if one is set.
                    playerDialogFragment.dismiss();
                    Function0<Unit> callback = playerDialogFragment.onErrorCallback;
                    if (callback != null) {
                        callback.invoke();
                        break;
                    }
                }
                break;
            default:
                int i4 = PlayerDialogFragment.DEFAULT_KEY;
                Intrinsics.checkNotNullParameter(playerDialogFragment, "this$0");
                MediaPlayer mediaPlayer5 = playerDialogFragment.mediaPlayer;
                if (mediaPlayer5 != null) {
                    // getCurrentPosition is in milliseconds, so 12345 ms becomes 12.345 s.
                    float currentPosition = mediaPlayer5.getCurrentPosition() / 1000.0f;
                    playerDialogFragment.updateSeekBar(currentPosition);
                    playerDialogFragment.updateTimeLabel(currentPosition);
                    MediaPlayer mediaPlayer6 = playerDialogFragment.mediaPlayer;
                    Intrinsics.checkNotNull(mediaPlayer6);
                    // The loop reposts itself every 10 ms only while playing. Pausing, completion
                    // or a released (null) player ends it, and startPlayback starts it again.
                    if (mediaPlayer6.isPlaying()) {
                        playerDialogFragment.requireView().postDelayed(playerDialogFragment.progressUpdater, 10L);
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
