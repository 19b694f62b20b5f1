/*
 * Plain holder of the audio-details dialog's views, filled through its constructor. It has no
 * inflate or bind method, so whoever builds it must supply every view.
 */
package com.pellania.mp3converter.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Hand-written view binding of diag_audio_details. Each field is named after its view's id, in
 * constructor order; rootView and mainLayout are the same LinearLayout.
 */
public final class DiagAudioDetailsBinding {
    /**
     * getRoot returns this field.
     */
    public final LinearLayout rootView;
    public final LinearLayout artistContainer;
    public final TextView detailArtist;
    public final TextView detailDateAdded;
    public final TextView detailPath;
    public final TextView detailTitle;
    public final TextView detailsDuration;
    public final TextView detailsMime;
    public final TextView detailsSize;
    public final LinearLayout mainLayout;

    public DiagAudioDetailsBinding(LinearLayout rootView, LinearLayout artistContainer, TextView detailArtist,
            TextView detailDateAdded, TextView detailPath, TextView detailTitle, TextView detailsDuration,
            TextView detailsMime, TextView detailsSize, LinearLayout mainLayout) {
        // Fields are assigned in parameter order. Swapping two arguments of the same type, such as
        // detailTitle and detailPath, still compiles but binds the wrong views.
        this.rootView = rootView;
        this.artistContainer = artistContainer;
        this.detailArtist = detailArtist;
        this.detailDateAdded = detailDateAdded;
        this.detailPath = detailPath;
        this.detailTitle = detailTitle;
        this.detailsDuration = detailsDuration;
        this.detailsMime = detailsMime;
        this.detailsSize = detailsSize;
        this.mainLayout = mainLayout;
    }

    /**
     * Returns the view that was passed as the first constructor argument.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
