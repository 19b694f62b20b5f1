/*
 * Holds the rename dialog's views so its code reaches them by field instead of by lookup. It has
 * no inflate or bind, so whoever inflates diag_rename_audio must find each view and pass it in the
 * constructor's order. A null passed there stays null in the final field. getRoot is the view to
 * put in the dialog.
 */
package com.pellania.mp3converter.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Hand-written view binding of diag_rename_audio. Each field is named after its view's id, in
 * constructor order; rootView and mainLayout are the same LinearLayout, which has no id.
 */
public final class DiagRenameAudioBinding {
    public final LinearLayout rootView;
    public final Button cancelRenaming;
    public final EditText inputName;
    public final LinearLayout inputNameContainer;
    public final LinearLayout mainLayout;
    public final Button renameAudio;

    public DiagRenameAudioBinding(LinearLayout rootView, Button cancelRenaming, EditText inputName,
            LinearLayout inputNameContainer, LinearLayout mainLayout, Button renameAudio) {
        this.rootView = rootView;
        this.cancelRenaming = cancelRenaming;
        this.inputName = inputName;
        this.inputNameContainer = inputNameContainer;
        this.mainLayout = mainLayout;
        this.renameAudio = renameAudio;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
