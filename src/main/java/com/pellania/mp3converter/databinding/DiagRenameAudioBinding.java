package com.pellania.mp3converter.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Hand-written view binding of diag_rename_audio. The fields keep the letters the rename dialog
 * reads, in constructor order: c root, d cancel_renaming, e input_name, f input_name_container,
 * g main layout (the same LinearLayout as c), h rename_audio.
 */
public final class DiagRenameAudioBinding {
    public final LinearLayout c;
    public final Button d;
    public final EditText e;
    public final LinearLayout f;
    public final LinearLayout g;
    public final Button h;

    public DiagRenameAudioBinding(LinearLayout root, Button cancelRenaming, EditText inputName,
            LinearLayout inputNameContainer, LinearLayout mainLayout, Button renameAudio) {
        this.c = root;
        this.d = cancelRenaming;
        this.e = inputName;
        this.f = inputNameContainer;
        this.g = mainLayout;
        this.h = renameAudio;
    }

    public LinearLayout getRoot() {
        return c;
    }
}
