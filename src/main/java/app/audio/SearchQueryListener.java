/*
 * Forwards SearchView text, on each change and on submit, to the activity's current main fragment
 * through onStringResult, unless the activity asked for the next event to be skipped.
 */
package app.audio;

import android.widget.SearchView;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.MainActivity;
import app.audio.ui.BaseAudioFragment;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;

    public SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        Intrinsics.checkNotNullParameter(newText, "newText");
        MainActivity activity = this.activity;
        // While skipNextQueryText is set, one text event is not forwarded. The flag is cleared after
        // every event, so only the next change or submit is skipped.
        if (!activity.skipNextQueryText) {
            // Without a main fragment the text is dropped, but the skip flag below is still
            // cleared.
            BaseAudioFragment fragment = activity.mainFragment;
            if (fragment != null) {
                Intrinsics.checkNotNull(fragment);
                fragment.onStringResult(newText);
            }
        }

        activity.skipNextQueryText = false;
        // false leaves the SearchView's default handling in place, such as showing suggestions on
        // a change.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        MainActivity activity = this.activity;
        if (!activity.skipNextQueryText) {
            BaseAudioFragment fragment = activity.mainFragment;
            if (fragment != null) {
                Intrinsics.checkNotNull(fragment);
                fragment.onStringResult(query);
            }
        }

        activity.skipNextQueryText = false;
        // Returning false on submit lets the SearchView carry out its own submit action.
        return false;
    }
}
