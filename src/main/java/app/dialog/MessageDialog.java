/*
 * Builds a simple alert dialog from four optional strings: a title, a message and the labels of an
 * OK and a Cancel button. onCreateView inflates the layout and binds its views, failing fast if
 * any is absent. onViewCreated then fills them from the public text fields, so those fields must
 * be set before the dialog's view is created. Empty or null texts hide their view, and a hidden
 * button gets no click listener. The binding lives only between onCreateView and onDestroyView,
 * and dismissListener runs when the dialog is dismissed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseDialogFragment;
import app.util.AppUtils;
import click.DialogClickListener;
import com.pellania.mp3converter.databinding.DiagMyAlertBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.viewbinding.ViewBindings;

public final class MessageDialog extends BaseDialogFragment {
	public static final int NO_RESULT = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(com.pellania.mp3converter.R.layout.diag_my_alert, container, false);
		// id always names the view about to be looked up, so when a lookup returns null the
		// exception below reports exactly that view; for example, a missing image view leaves id
		// at R.id.image.
		int id = com.pellania.mp3converter.R.id.cancel;
		Button cancelButton = (Button) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.cancel);
		if (cancelButton != null) {
			id = com.pellania.mp3converter.R.id.content;
			ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.content);
			if (content != null) {
				id = com.pellania.mp3converter.R.id.image;
				ImageView image = (ImageView) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.image);
				if (image != null) {
					id = com.pellania.mp3converter.R.id.image_text;
					TextView imageText = (TextView) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.image_text);
					if (imageText != null) {
						ConstraintLayout mainLayout = (ConstraintLayout) view;
						id = com.pellania.mp3converter.R.id.message;
						TextView message = (TextView) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.message);
						if (message != null) {
							id = com.pellania.mp3converter.R.id.ok;
							Button okButton = (Button) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.ok);
							if (okButton != null) {
								id = com.pellania.mp3converter.R.id.title;
								TextView title = (TextView) ViewBindings.findChildViewById(view, com.pellania.mp3converter.R.id.title);
								if (title != null) {
									// The root ConstraintLayout is passed twice, once as the
									// binding root and once as its mainLayout field, which is why
									// the root can be read back from mainLayout.
									this.binding = new DiagMyAlertBinding(mainLayout, cancelButton, content,
											image, imageText, mainLayout, message, okButton, title);
									ConstraintLayout root = this.binding.mainLayout;
									return root;
								}
							}
						}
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
		// Clearing the binding lets the destroyed views go; reading a view through it after this
		// point throws a NullPointerException until the view is created again.
		this.binding = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Buttons
		DialogClickListener onclick = new DialogClickListener(this, 8);
		this.binding.titleView.setText(titleText);
		// The title shows only when titleText has at least one character; null and "" both hide
		// it.
		AppUtils.setVisible(binding.titleView, !(titleText == null || titleText.length() == 0));

		this.binding.messageView.setText(messageText);
		AppUtils.setVisible(binding.messageView, !(messageText == null || messageText.length() == 0));

		boolean empty = okText == null || okText.length() == 0;
		if (empty)
			AppUtils.hide(this.binding.okButton);
		else {
			this.binding.okButton.setText(okText);
			this.binding.okButton.setOnClickListener(onclick);
		}

		empty = cancelText == null || cancelText.length() == 0;
		if (empty)
			AppUtils.hide(this.binding.cancelButton);
		else {
			this.binding.cancelButton.setOnClickListener(onclick);
			this.binding.cancelButton.setText(cancelText);
		}
	}

	/* Listener */
	public Function0<Unit> confirmListener, cancelListener, dismissListener;

	/* State data */
	public String titleText, messageText, okText, cancelText;

	/* View binding */
	public DiagMyAlertBinding binding;

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after the base dismissal, and only if a listener was assigned.
		if (dismissListener != null)
			dismissListener.invoke();
	}
}
