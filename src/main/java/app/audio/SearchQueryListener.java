package app.audio;

import android.widget.SearchView;

import com.google.android.gms.internal.ads.e71;
import com.pellania.mp3converter.MainActivity;
import app.audio.ui.BaseAudioFragment;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;

    public SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        e71.n(str, "newText");
        MainActivity activity = this.activity;
        // While hasSearchQuery is set, one text event is not forwarded. The flag is cleared after
        // every event, so only the next change or submit is skipped.
        if (!activity.hasSearchQuery) {
            BaseAudioFragment fragment = activity.mainFragment;
            if (fragment != null) {
                e71.k(fragment);
                fragment.onStringResult(str);
            }
        }

        activity.hasSearchQuery = false;
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        e71.n(str, "query");
        MainActivity activity = this.activity;
        if (!activity.hasSearchQuery) {
            BaseAudioFragment fragment = activity.mainFragment;
            if (fragment != null) {
                e71.k(fragment);
                fragment.onStringResult(str);
            }
        }

        activity.hasSearchQuery = false;
        return false;
    }
}
