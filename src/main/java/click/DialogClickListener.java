/*
 * One click listener shared by several dialogs. kind is fixed at construction and decides which
 * dialog class owner is and how the clicked id is handled. Each kind runs its dialog's callback
 * for the matching button, and then the dialog is dismissed. The exception is the player's
 * play/pause, which returns early and leaves its dialog open. Any kind other than 6 to 9 is
 * handled as the reward prompt.
 */
package click;

import android.view.View;

import com.pellania.mp3converter.R;
import com.pellania.mp3converter.databinding.DiagFilterSongsBinding;

import app.dialog.FilterSongsDialogFragment;
import app.dialog.MessageDialog;
import app.dialog.PlayerDialogFragment;
import app.dialog.RenameAudioDialog;
import app.dialog.RewardUnlockDialog;
import base.BaseDialogFragment;

/**
 * The dialogs' button clicks, one class for all, chosen by kind: 6 play/pause of the player,
 * 7 OK/Cancel of the song filter, 8 OK/Cancel of MessageDialog, 9 Rename/Cancel of the rename
 * dialog, 10 Unlock/Cancel of the reward prompt. The owner must be the dialog of its kind.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final BaseDialogFragment owner;
    public final int kind;

    public DialogClickListener(BaseDialogFragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (kind) {
            case 6: {
                // Each cast throws a ClassCastException if owner is not the dialog class that its
                // kind expects.
                PlayerDialogFragment player = (PlayerDialogFragment) owner;
                // The player pauses only while it is playing. A null player or one that is not
                // playing starts playback instead.
                if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
                    player.mediaPlayer.pause();
                    player.updatePlayButton(false);
                } else {
                    player.startPlayback();
                }
                // This uses return rather than break, so owner.dismiss below is skipped.
                return;
            }
            case 7: {
                FilterSongsDialogFragment filter = (FilterSongsDialogFragment) owner;
                // Any other id, such as cancel, sends no filter, and the dialog still closes.
                if (id == R.id.ok && filter.onFilterSelected != null) {
                    filter.onFilterSelected.invoke(checkedFilter(filter.binding));
                }
                break;
            }
            case 8: {
                MessageDialog dialog = (MessageDialog) owner;
                // A missing listener only means that the button closes the dialog.
                if (id == R.id.ok && dialog.confirmListener != null) {
                    dialog.confirmListener.invoke();
                } else if (id == R.id.cancel && dialog.cancelListener != null) {
                    dialog.cancelListener.invoke();
                }
                break;
            }
            case 9: {
                RenameAudioDialog dialog = (RenameAudioDialog) owner;
                if (id == R.id.rename_audio) {
                    // The name is trimmed as in the input watcher's check, so a blank name sends
                    // nothing, yet the dialog still closes.
                    String name = dialog.binding.inputName.getText().toString().trim();
                    if (!name.isEmpty() && dialog.callback != null) {
                        // The dialog's extension is passed along unchanged, next to the new name.
                        dialog.callback.invoke(name, dialog.extension);
                    }
                }
                break;
            }
            default: {
                // Kind 10 and any unknown kind both reach this branch.
                RewardUnlockDialog dialog = (RewardUnlockDialog) owner;
                if (id == R.id.unlock_reward && dialog.unlockListener != null) {
                    dialog.unlockListener.invoke();
                } else if (id == R.id.cancel_reward && dialog.cancelListener != null) {
                    dialog.cancelListener.invoke();
                }
                break;
            }
        }
        // Dismissal comes after the callback, so the callback runs while the dialog is still
        // showing.
        owner.dismiss();
    }

    /** The filter code of the checked radio button, the inverse of the dialog's preselection. */
    private static int checkedFilter(DiagFilterSongsBinding binding) {
        if (binding.filterShowAll.isChecked()) return 0;
        if (binding.filterShowMp3.isChecked()) return 1;
        if (binding.filterShowWav.isChecked()) return 2;
        if (binding.filterShowOgg.isChecked()) return 3;
        if (binding.filterShowM4a.isChecked()) return 4;
        if (binding.filterShowAac.isChecked()) return 5;
        if (binding.filterShow3gp.isChecked()) return 6;
        if (binding.filterShowAiff.isChecked()) return 7;
        if (binding.filterShowFlac.isChecked()) return 8;
        return 9;
    }
}
