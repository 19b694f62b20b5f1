/*
 * Shows the something_went_wrong string as a long toast when the player dialog's MediaPlayer
 * reports an error.
 */
package app.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.R;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final PlayerDialogFragment owner;

    public ErrorListener(PlayerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        PlayerDialogFragment playerDialogFragment = this.owner;
        Intrinsics.checkNotNullParameter(playerDialogFragment, "this$0");
        // requireContext throws IllegalStateException if the fragment is no longer attached.
        Context context = playerDialogFragment.requireContext();
        Toast toast = Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
        // The long toast appears dp64 below the top edge.
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp64));
        toast.show();
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call the
        // completion listener, which rewinds and resets the controls.
        return false;
    }
}
