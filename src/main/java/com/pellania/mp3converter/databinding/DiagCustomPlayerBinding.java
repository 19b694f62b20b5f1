package com.pellania.mp3converter.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Hand-written view binding of diag_custom_player. The fields keep the letters the player reads,
 * in constructor order: c root, d main_layout (the same LinearLayout), e player_curr_time,
 * f player_play_pause, g player_slider, h player_title, i player_tot_time.
 */
public final class DiagCustomPlayerBinding {
    public final LinearLayout c;
    public final LinearLayout d;
    public final TextView e;
    public final ImageButton f;
    public final SeekBar g;
    public final TextView h;
    public final TextView i;

    public DiagCustomPlayerBinding(LinearLayout root, LinearLayout mainLayout, TextView playerCurrTime,
            ImageButton playerPlayPause, SeekBar playerSlider, TextView playerTitle, TextView playerTotTime) {
        this.c = root;
        this.d = mainLayout;
        this.e = playerCurrTime;
        this.f = playerPlayPause;
        this.g = playerSlider;
        this.h = playerTitle;
        this.i = playerTotTime;
    }

    public LinearLayout getRoot() {
        return c;
    }
}
