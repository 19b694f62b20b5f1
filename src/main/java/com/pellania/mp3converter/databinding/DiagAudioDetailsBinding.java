package com.pellania.mp3converter.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Hand-written view binding of diag_audio_details. The fields keep the letters the details dialog
 * reads, in constructor order: c root, d artist_container, e detail_artist, f detail_date_added,
 * g detail_path, h detail_title, i details_duration, j details_mime, k details_size,
 * l main_layout (the same LinearLayout as c).
 */
public final class DiagAudioDetailsBinding {
    public final LinearLayout c;
    public final LinearLayout d;
    public final TextView e;
    public final TextView f;
    public final TextView g;
    public final TextView h;
    public final TextView i;
    public final TextView j;
    public final TextView k;
    public final LinearLayout l;

    public DiagAudioDetailsBinding(LinearLayout root, LinearLayout artistContainer, TextView detailArtist,
            TextView detailDateAdded, TextView detailPath, TextView detailTitle, TextView detailsDuration,
            TextView detailsMime, TextView detailsSize, LinearLayout mainLayout) {
        this.c = root;
        this.d = artistContainer;
        this.e = detailArtist;
        this.f = detailDateAdded;
        this.g = detailPath;
        this.h = detailTitle;
        this.i = detailsDuration;
        this.j = detailsMime;
        this.k = detailsSize;
        this.l = mainLayout;
    }

    public LinearLayout getRoot() {
        return c;
    }
}
