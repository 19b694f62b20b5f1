package app.audio;

import android.view.MenuItem;
import android.widget.SearchView;

import kotlin.jvm.internal.Intrinsics;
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
        
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        
        menuItem.expandActionView();
        searchView.onActionViewExpanded();
        searchView.requestFocus();
        
        return true;
    }
}
