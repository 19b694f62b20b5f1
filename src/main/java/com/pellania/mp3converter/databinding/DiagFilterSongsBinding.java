/*
 * Holds the song filter dialog's views: ten radio buttons in a RadioGroup, plus OK and Cancel
 * buttons. DialogClickListener's checkedFilter reads nine of these radio buttons to work out the
 * chosen filter code.
 */
package com.pellania.mp3converter.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Hand-written view binding of diag_filter_songs. Each field is named after its view's id, in
 * constructor order, rootView first.
 */
public final class DiagFilterSongsBinding {
    public final LinearLayout rootView;
    public final Button cancel;
    public final TextView chooseTrackTitle;
    /**
     * The radio fields are listed in alphabetical order of name, not in the order checkedFilter
     * tests them or the codes it returns.
     */
    public final RadioButton filterShow3gp;
    public final RadioButton filterShowAac;
    public final RadioButton filterShowAiff;
    public final RadioButton filterShowAll;
    public final RadioButton filterShowFlac;
    public final RadioButton filterShowM4a;
    public final RadioButton filterShowMp3;
    public final RadioButton filterShowOgg;
    public final RadioButton filterShowWav;
    /**
     * checkedFilter does not test this button, so when it is checked the code falls through to 9.
     */
    public final RadioButton filterShowWma;
    /**
     * DialogClickListener's kind 7 matches the clicked id against R.id.ok, which is this button's
     * id, and only then sends a filter.
     */
    public final Button ok;
    public final RadioGroup radioButtons;
    public final LinearLayout videoNameCont;

    public DiagFilterSongsBinding(LinearLayout rootView, Button cancel, TextView chooseTrackTitle,
            RadioButton filterShow3gp, RadioButton filterShowAac, RadioButton filterShowAiff,
            RadioButton filterShowAll, RadioButton filterShowFlac, RadioButton filterShowM4a,
            RadioButton filterShowMp3, RadioButton filterShowOgg, RadioButton filterShowWav,
            RadioButton filterShowWma, Button ok, RadioGroup radioButtons, LinearLayout videoNameCont) {
        // Ten RadioButton parameters sit in a row, so a swapped pair still compiles but links a
        // filter to the wrong button.
        this.rootView = rootView;
        this.cancel = cancel;
        this.chooseTrackTitle = chooseTrackTitle;
        this.filterShow3gp = filterShow3gp;
        this.filterShowAac = filterShowAac;
        this.filterShowAiff = filterShowAiff;
        this.filterShowAll = filterShowAll;
        this.filterShowFlac = filterShowFlac;
        this.filterShowM4a = filterShowM4a;
        this.filterShowMp3 = filterShowMp3;
        this.filterShowOgg = filterShowOgg;
        this.filterShowWav = filterShowWav;
        this.filterShowWma = filterShowWma;
        this.ok = ok;
        this.radioButtons = radioButtons;
        this.videoNameCont = videoNameCont;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
