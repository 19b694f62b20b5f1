/*
 * Resets a SearchView's text to empty whenever its menu item collapses. Returning true from both
 * callbacks lets expanding and collapsing go ahead.
 */
package app.audio;

import android.view.MenuItem;
import android.widget.SearchView;

import kotlin.jvm.internal.Intrinsics;

public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {
    public final SearchView searchView;

    public SearchCollapseListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        // false clears the text without submitting it, and the text listener still sees the
        // change.
        this.searchView.setQuery("", false);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        return true;
    }
}
