// Stand-in: a decompiled name for androidx.viewbinding.ViewBindings.findChildViewById (the
// view-binding library is not served here); it hands on to View.findViewById.
package ui;

import android.view.View;

public final class ViewLookup {
    public static View findChild(int id, View root) { return root.findViewById(id); }
}
