/*
 * Keeps the rename dialog's Rename button enabled only while the input holds a name that is not
 * blank, and checks this after every edit.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/** Watches the rename input: Rename is enabled only while the trimmed name is not empty. */
public final class RenameInputWatcher implements TextWatcher {
    public final RenameAudioDialog dialog;

    public RenameInputWatcher(RenameAudioDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // trim removes leading and trailing whitespace, so spaces alone disable Rename. The rename
        // click handler trims the input again before it uses it.
        dialog.binding.renameAudio.setEnabled(s.toString().trim().length() > 0);
    }
}
