package app.audio;

import android.view.MenuItem;
import android.widget.SearchView;

import com.google.android.gms.internal.ads.e71;
import com.pellania.mp3converter.MainActivity;

public final class SearchMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final SearchView searchView;

    public SearchMenuClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String str = MainActivity.displayNameColumn;
        SearchView searchView = this.searchView;
        
        e71.n(menuItem, "menuItem");
        
        menuItem.expandActionView();
        searchView.onActionViewExpanded();
        searchView.requestFocus();
        
        return true;
    }
}
