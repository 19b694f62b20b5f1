// Stand-in: androidx.viewbinding.ViewBindings (the view-binding library is not served here); it
// hands on to View.findViewById.
package androidx.viewbinding;

import android.view.View;

public final class ViewBindings {
    /**
     * The library searches only the root's children, but this stub also returns the root itself
     * when its id matches.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) { return (T) rootView.findViewById(id); }
}
