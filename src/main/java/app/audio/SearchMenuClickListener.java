/*
 * Menu click handler that expands the item's action view, then expands and focuses the held
 * SearchView. It returns true to mark the click as handled.
 */
package app.audio;

import android.view.MenuItem;
import android.widget.SearchView;

import kotlin.jvm.internal.Intrinsics;

public final class SearchMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final SearchView searchView;

    public SearchMenuClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SearchView searchView = this.searchView;
        
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        
        menuItem.expandActionView();
        searchView.onActionViewExpanded();
        searchView.requestFocus();
        
        return true;
    }
}
