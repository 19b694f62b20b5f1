package com.pellania.mp3converter.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Hand-written view binding of diag_filter_songs. The fields keep the letters the filter dialog
 * reads, in constructor order: a root, b cancel, c choose_track_title, then the radio buttons
 * d filter_show_3gp, e _aac, f _aiff, g _all, h _flac, i _m4a, j _mp3, k _ogg, l _wav, m _wma,
 * then n ok, o radioButtons, p video_name_cont.
 */
public final class DiagFilterSongsBinding {
    public final LinearLayout a;
    public final Button b;
    public final TextView c;
    public final RadioButton d;
    public final RadioButton e;
    public final RadioButton f;
    public final RadioButton g;
    public final RadioButton h;
    public final RadioButton i;
    public final RadioButton j;
    public final RadioButton k;
    public final RadioButton l;
    public final RadioButton m;
    public final Button n;
    public final RadioGroup o;
    public final LinearLayout p;

    public DiagFilterSongsBinding(LinearLayout root, Button cancel, TextView chooseTrackTitle,
            RadioButton filterShow3gp, RadioButton filterShowAac, RadioButton filterShowAiff,
            RadioButton filterShowAll, RadioButton filterShowFlac, RadioButton filterShowM4a,
            RadioButton filterShowMp3, RadioButton filterShowOgg, RadioButton filterShowWav,
            RadioButton filterShowWma, Button ok, RadioGroup radioButtons, LinearLayout videoNameCont) {
        this.a = root;
        this.b = cancel;
        this.c = chooseTrackTitle;
        this.d = filterShow3gp;
        this.e = filterShowAac;
        this.f = filterShowAiff;
        this.g = filterShowAll;
        this.h = filterShowFlac;
        this.i = filterShowM4a;
        this.j = filterShowMp3;
        this.k = filterShowOgg;
        this.l = filterShowWav;
        this.m = filterShowWma;
        this.n = ok;
        this.o = radioButtons;
        this.p = videoNameCont;
    }

    public LinearLayout getRoot() {
        return a;
    }
}
