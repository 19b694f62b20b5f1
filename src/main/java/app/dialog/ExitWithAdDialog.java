/*
 * A confirm dialog whose texts come from public fields that must be set before it is shown.
 * onViewCreated copies them into the binding and gives both buttons one handler. That handler
 * dismisses the dialog and then runs dismissListener only for OK.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellania.mp3converter.R;
import com.pellania.mp3converter.databinding.DiagMyAlertBinding;

import app.util.AppUtils;
import base.BaseDialogFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Exit confirmation of the song list, on the diag_my_alert layout. Set message and the two labels
 * before it is shown. Unlike MessageDialog, dismissListener runs only when OK (Yes) is pressed:
 * Cancel (No), back or a tap outside just close the dialog.
 */
public final class ExitWithAdDialog extends BaseDialogFragment {
    public String message, okLabel, cancelLabel;
    public Function0<Unit> dismissListener;

    public DiagMyAlertBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated unattached, and the framework adds the returned root to the dialog.
        binding = DiagMyAlertBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding means the fragment holds no views once they are destroyed, so the
        // binding must not be used after this point.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout's title is hidden, so the dialog shows only a message and two buttons.
        AppUtils.hide(binding.titleView);
        binding.messageView.setText(message);
        binding.okButton.setText(okLabel);
        binding.cancelButton.setText(cancelLabel);
        // One listener serves both buttons; it tells them apart by id.
        ClickListener onclick = new ClickListener(0, this::onButtonClick);
        binding.okButton.setOnClickListener(onclick);
        binding.cancelButton.setOnClickListener(onclick);
    }

    private Unit onButtonClick(View button) {
        dismiss();
        // okButton is bound from R.id.ok, so only that button passes the check and Cancel just
        // closes the dialog. With a null dismissListener, OK also only closes it.
        if (button.getId() == R.id.ok && dismissListener != null) {
            dismissListener.invoke();
        }
        // The method returns Unit because it stands in for a Kotlin function type.
        return Unit.INSTANCE;
    }
}
