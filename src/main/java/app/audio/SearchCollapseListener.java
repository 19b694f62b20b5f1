package app.audio;

import android.view.MenuItem;
import android.widget.SearchView;

import com.google.android.gms.internal.ads.e71;

public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {
    public final SearchView searchView;

    public SearchCollapseListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        e71.n(menuItem, "menuItem");
        // Clears the query on collapse without submitting it, so a reopened search starts empty.
        this.searchView.setQuery("", false);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        e71.n(menuItem, "menuItem");
        // Returning true lets the item expand; false would keep it collapsed.
        return true;
    }
}
