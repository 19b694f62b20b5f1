/*
 * Base class for the app's dialog fragments, which sends view creation through a simpler
 * two-argument hook.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * The app's dialog base. The framework's onCreateView hands on to the shorter hook the dialogs
 * override, onCreateView(inflater, container).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedInstanceState is dropped here, so a subclass that needs it must override this
        // three-argument method.
        return onCreateView(inflater, container);
    }

    /** Builds the dialog's view; by default there is none. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // A null view leaves the DialogFragment with no content view.
        return null;
    }
}
