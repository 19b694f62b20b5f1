/*
 * Plays one AudioItem in a dialog with a title, a play/pause button, a seek bar and current and
 * total time labels. onViewCreated fills the title and total time from track and duration, then
 * posts PlayerRunnable kind 1, which creates and prepares mediaPlayer and calls startPlayback.
 * startPlayback posts progressUpdater, which feeds the position to updateSeekBar and
 * updateTimeLabel and reposts itself every 10 ms while playing. onDismiss stops and releases the
 * player.
 */
package app.dialog;

import app.audio.AudioItem;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellania.mp3converter.R;
import com.pellania.mp3converter.databinding.DiagCustomPlayerBinding;

import base.BaseDialogFragment;

import java.util.Arrays;
import java.util.Locale;

import click.DialogClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import seek.PlayerSeekListener;
import androidx.viewbinding.ViewBindings;

public final class PlayerDialogFragment extends BaseDialogFragment {

    /**
     * Read in onViewCreated and by PlayerRunnable kind 1; when null at view creation the dialog
     * dismisses itself instead of playing.
     */
    public AudioItem track;
    /**
     * May be null; PlayerRunnable kind 1 calls it after dismiss() only when opening the track
     * throws.
     */
    public Function0<Unit> onErrorCallback;

    public DiagCustomPlayerBinding binding;

    /**
     * Track length in seconds, set by the caller before the view is created; NaN makes
     * onViewCreated throw, and the seek bar max is this value in milliseconds.
     */
    public float duration;

    public boolean isPlaying;

    /**
     * One shared instance, so every postDelayed in startPlayback and in the tick itself queues the
     * same kind 2 runnable.
     */
    public final PlayerRunnable progressUpdater = new PlayerRunnable(this, 2);

    /**
     * Null until PlayerRunnable kind 1 creates it and again after onDismiss; startPlayback and the
     * tick skip their work while it is null.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Starts at 0, so positions that round to 0 s leave playerCurrTime with the layout's own text.
     */
    public int lastSecond;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(R.layout.diag_custom_player, container, false);
        LinearLayout rootLayout = (LinearLayout) root;
        int id = R.id.player_curr_time;
        TextView playerCurrTime = (TextView) ViewBindings.findChildViewById(root, id);
        if (playerCurrTime != null) {
            id = R.id.player_play_pause;
            ImageButton playerPlayPause = (ImageButton) ViewBindings.findChildViewById(root, id);
            if (playerPlayPause != null) {
                id = R.id.player_slider;
                SeekBar playerSlider = (SeekBar) ViewBindings.findChildViewById(root, id);
                if (playerSlider != null) {
                    id = R.id.player_title;
                    TextView playerTitle = (TextView) ViewBindings.findChildViewById(root, id);
                    if (playerTitle != null) {
                        id = R.id.player_tot_time;
                        TextView playerTotTime = (TextView) ViewBindings.findChildViewById(root, id);
                        if (playerTotTime != null) {
                            binding = new DiagCustomPlayerBinding(rootLayout, rootLayout, playerCurrTime, playerPlayPause, playerSlider, playerTitle, playerTotTime);
                            LinearLayout mainLayout = this.binding.mainLayout;
                            Intrinsics.checkNotNullExpressionValue(mainLayout, "mainLayout");
                            return mainLayout;
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Without a track nothing is wired. dismiss is reached through a later post rather than
        // from inside onViewCreated.
        if (track == null) {
            view.post(new PlayerRunnable(this, 0));
            return;
        }
        DialogClickListener onPlayPauseClick = new DialogClickListener(
                this, 6);
        binding.playerPlayPause.setOnClickListener(onPlayPauseClick);
        binding.playerSlider.setOnSeekBarChangeListener(new PlayerSeekListener(this));

        binding.playerTitle.setText(track.title);

        // Example: a duration of 125.4 s gives minutes 2 and seconds 125 - 120 = 5, shown as
        // "2:05". The SeekBar max becomes 125400.
        int minutes = Math.round(duration) / 60;
        // Math.round silently turns NaN into 0, so NaN is rejected here, before the seconds.
        if (Float.isNaN(duration)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        int seconds = Math.round(duration) - (60 * minutes);

        binding.playerSlider.setMax((int) (duration * 1000));
        // Locale.ENGLISH keeps the digits ASCII on any device, and %02d pads seconds below 10 with
        // a zero.
        String durationString = String.format(
                Locale.ENGLISH, "%d:%02d",
                Arrays.copyOf(new Object[] { minutes, seconds }, 2));
        Intrinsics.checkNotNullExpressionValue(durationString, "format(locale, format, *args)");
        binding.playerTotTime.setText(durationString);
        // Posting runs the player setup after onViewCreated returns, from the view's message
        // queue.
        view.post(new PlayerRunnable(this, 1));
    }

    public final void startPlayback() {
        // Does nothing when no player exists; otherwise the first progress tick runs 10 ms after
        // start, and requireView throws if the view is gone.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            updatePlayButton(true);
            requireView().postDelayed(this.progressUpdater, 10L);
        }
    }

    /**
     * The parameter shadows the isPlaying field, which this method leaves unchanged; only the icon
     * changes.
     */
    public final void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            this.binding.playerPlayPause.setImageResource(
                    R.drawable.ic_pause_24dp
            );
        } else {
            this.binding.playerPlayPause.setImageResource(
                    R.drawable.ic_play_24dp
            );
        }
    }

    /**
     * Example: 61.6 s rounds to 62, giving 1 minute and 2 seconds, shown as "1:02"; 59.6 s rounds
     * to 60 and shows "1:00".
     */
    public final void updateTimeLabel(float currTimeSec) {
        int currMins = Math.round(currTimeSec) / 60;
        if (Float.isNaN(currTimeSec)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        int displayCurr = Math.round(currTimeSec) - currMins * 60;

        // lastSecond remembers the whole second last written, so the 10 ms polling rewrites the
        // text only when it changes.
        if (Math.round(currTimeSec) == this.lastSecond) {
            return;
        }

        TextView currentTimeView = this.binding.playerCurrTime;
        String valueOfCurrentTrackTime = String.format(
                Locale.ENGLISH, "%d:%02d",
                Arrays.copyOf(new Object[] { currMins, displayCurr }, 2)
        );

        Intrinsics.checkNotNullExpressionValue(valueOfCurrentTrackTime, "format(locale, format, *args)");
        currentTimeView.setText(valueOfCurrentTrackTime);
        this.lastSecond = Math.round(currTimeSec);
    }

    public final void updateSeekBar(float currTimeSec) {
        // The cast truncates: 2.3456 s becomes progress 2345, on the same millisecond scale as the
        // max set in onViewCreated.
        int progress = (int) (currTimeSec * 1000);
        // ignore if not needed
        if (this.binding.playerSlider.getProgress() != progress) {
            this.binding.playerSlider.setProgress(progress);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // Stopping and releasing frees the player, and nulling the field makes later startPlayback
        // calls and ticks do nothing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
