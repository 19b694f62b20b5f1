package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * The app's dialog base. The framework callbacks hand on to the shorter hooks the dialogs
 * override: onCreateView(inflater, container) (by default C), onDestroyView then E, and
 * onViewCreated to O. T is requireView and X dismisses.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return C(inflater, container);
    }

    /** Builds the dialog's view; dialogs that override onCreateView(inflater, container) skip it. */
    public View C(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        E();
    }

    /** Runs after the view is destroyed; overriders call super.E(). */
    public void E() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        O(view, savedInstanceState);
    }

    /** Runs once the view exists. */
    public void O(View view, Bundle savedInstanceState) {
    }

    public final View T() {
        return requireView();
    }

    /** Dismisses the dialog; with allowStateLoss it also works after the state is saved. */
    public final void X(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
