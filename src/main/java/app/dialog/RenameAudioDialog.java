/*
 * Asks the user for a new name for an audio file. onCreateView inflates the rename layout and
 * binds its input and two buttons, throwing if any is absent. onViewCreated wires a text watcher
 * and a shared click listener, then preloads fileName into the input. fileName must therefore be
 * set before the view is created, and the binding is valid only until onDestroyView clears it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pellania.mp3converter.databinding.DiagRenameAudioBinding;

import base.BaseDialogFragment;
import click.DialogClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.viewbinding.ViewBindings;

public final class RenameAudioDialog extends BaseDialogFragment {
	public final String extension = "m4a";
	public String fileName = "";
	public static final int NO_RESULT = 0;
	public Function2<? super String, ? super String, Unit> callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(com.pellania.mp3converter.R.layout.diag_rename_audio, container, false);
		// id is updated before each lookup, so the exception names the first view found missing.
		int id = com.pellania.mp3converter.R.id.cancel_renaming;
		Button cancelButton = (Button) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.cancel_renaming);
		if (cancelButton != null) {
			id = com.pellania.mp3converter.R.id.input_name;
			EditText inputName = (EditText) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.input_name);
			if (inputName != null) {
				id = com.pellania.mp3converter.R.id.input_name_container;
				LinearLayout inputContainer = (LinearLayout) ViewBindings.findChildViewById(view,
						com.pellania.mp3converter.R.id.input_name_container);
				if (inputContainer != null) {
					LinearLayout rootLayout = (LinearLayout) view;
					id = com.pellania.mp3converter.R.id.rename_audio;
					Button renameButton = (Button) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.rename_audio);
					if (renameButton != null) {
						// The root LinearLayout fills both the root slot and the root-layout slot
						// of the binding.
						this.binding = new DiagRenameAudioBinding(rootLayout, cancelButton, inputName, inputContainer, rootLayout, renameButton);
						LinearLayout root = this.binding.rootView;
						return root;
					}
				}
			}
		}
		String name = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(name));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.binding = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The watcher is added before setText below, so it also receives the preloaded fileName as
		// a change.
		this.binding.inputName.addTextChangedListener(new RenameInputWatcher(this));

		// Buttons
		DialogClickListener onclick = new DialogClickListener(this, 9);
		this.binding.cancelRenaming.setOnClickListener(onclick);
		this.binding.renameAudio.setOnClickListener(onclick);
		binding.inputName.setText(this.fileName);
		// Focus goes to the input's container rather than to the field itself.
		binding.inputNameContainer.requestFocus();
	}

	/* View binding */
	public DiagRenameAudioBinding binding;
}
