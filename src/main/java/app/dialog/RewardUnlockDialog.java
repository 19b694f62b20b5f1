/*
 * Shows a two-button dialog, cancel and unlock, without keeping a binding. onCreateView only
 * checks that both buttons exist, and onViewCreated looks them up again by ID to attach one shared
 * click listener.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import base.BaseDialogFragment;
import click.DialogClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.viewbinding.ViewBindings;

public final class RewardUnlockDialog extends BaseDialogFragment {
	public static final int NO_RESULT = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(com.pellania.mp3converter.R.layout.diag_reward_unlocker, container, false);
		int id = com.pellania.mp3converter.R.id.cancel_reward;
		// The assignment inside the second condition moves id to the unlock button before its
		// lookup, so the exception names whichever of the two views was missing.
		if (ViewBindings.findChildViewById(view, id) != null)
			if (ViewBindings.findChildViewById(view, id = com.pellania.mp3converter.R.id.unlock_reward) != null)
				return (LinearLayout) view;

		String name = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(name));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Buttons
		DialogClickListener onclick = new DialogClickListener(this, 10);
		// onCreateView has already confirmed that both IDs exist in this view, so these lookups
		// return non-null.
		view.findViewById(com.pellania.mp3converter.R.id.cancel_reward).setOnClickListener(onclick);
		view.findViewById(com.pellania.mp3converter.R.id.unlock_reward).setOnClickListener(onclick);
	}

	/* Listener */
	public Function0<Unit> unlockListener, cancelListener;

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
