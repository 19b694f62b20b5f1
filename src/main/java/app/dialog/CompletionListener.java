/*
 * Puts the player dialog back to its start when its MediaPlayer finishes the track, zeroing the
 * time label, seek bar and play button.
 */
package app.dialog;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerDialogFragment owner;

    public CompletionListener(PlayerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        PlayerDialogFragment playerDialogFragment = this.owner;
        Intrinsics.checkNotNullParameter(playerDialogFragment, "this$0");
        MediaPlayer mediaPlayer = playerDialogFragment.mediaPlayer;
        Intrinsics.checkNotNull(mediaPlayer);
        // Pausing and rewinding, not stopping, keeps the player prepared, so startPlayback can
        // start it again from 0.
        mediaPlayer.pause();
        mediaPlayer.seekTo(0);
        playerDialogFragment.updateTimeLabel(0.0f);
        playerDialogFragment.updateSeekBar(0.0f);
        playerDialogFragment.updatePlayButton(false);
    }
}
