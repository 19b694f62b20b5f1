/*
 * Declares one factory method that builds a ViewState from a context, a string and a pair
 * callback.
 */
package app.status;

import android.content.Context;
import app.callback.PairCallback;

public interface ViewStateFactory {
    ViewState create(Context context, String str, PairCallback pairCallback);
}
