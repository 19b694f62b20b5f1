// Stand-in: a decompiled name for androidx.viewbinding.ViewBindings.findChildViewById (the
// view-binding library is not served here); it hands on to View.findViewById.
package views;

import android.view.View;

public final class PreferenceProvider {
    public static View findChildViewById(int id, View root) { return root.findViewById(id); }
}
