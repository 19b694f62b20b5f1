/*
 * Links the player dialog's seek bar to its MediaPlayer. Only drags by the user act: progress that
 * code sets comes with fromUser false, so updating the bar during playback never seeks. With no
 * player yet, a drag changes nothing. The label takes seconds, so 90500 ms shows as 90.5.
 */
package seek;

import android.widget.SeekBar;

import app.dialog.PlayerDialogFragment;

/**
 * The player's seek bar (in milliseconds): a drag by the user seeks the track and updates the
 * current time label.
 */
public final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerDialogFragment fragment;

    public PlayerSeekListener(PlayerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && fragment.mediaPlayer != null) {
            fragment.mediaPlayer.seekTo(progress);
            fragment.updateTimeLabel(progress / 1000f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
