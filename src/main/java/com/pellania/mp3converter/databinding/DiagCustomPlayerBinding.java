/*
 * Plain holder of the custom player dialog's views: the title, play/pause button, seek slider and
 * current and total time labels, all supplied through the constructor.
 */
package com.pellania.mp3converter.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Hand-written view binding of diag_custom_player. Each field is named after its view's id, in
 * constructor order; rootView and mainLayout are the same LinearLayout.
 */
public final class DiagCustomPlayerBinding {
    public final LinearLayout rootView;
    public final LinearLayout mainLayout;
    public final TextView playerCurrTime;
    public final ImageButton playerPlayPause;
    public final SeekBar playerSlider;
    public final TextView playerTitle;
    public final TextView playerTotTime;

    public DiagCustomPlayerBinding(LinearLayout rootView, LinearLayout mainLayout, TextView playerCurrTime,
            ImageButton playerPlayPause, SeekBar playerSlider, TextView playerTitle, TextView playerTotTime) {
        // Three TextViews sit among the parameters, so only the order of the arguments keeps
        // playerCurrTime, playerTitle and playerTotTime apart.
        this.rootView = rootView;
        this.mainLayout = mainLayout;
        this.playerCurrTime = playerCurrTime;
        this.playerPlayPause = playerPlayPause;
        this.playerSlider = playerSlider;
        this.playerTitle = playerTitle;
        this.playerTotTime = playerTotTime;
    }

    /**
     * Returns the first constructor argument.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
