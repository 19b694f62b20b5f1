/*
 * Turns a Kotlin lambda into a ContentObserver, so a media store change runs that callback.
 */
package app.audio;

import android.database.ContentObserver;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A media store observer that runs onChange on every change. */
public final class MediaObserver extends ContentObserver {
    private final Function0<Unit> onChange;

    public MediaObserver(Function0<Unit> onChange, Handler handler) {
        // The handler decides the thread onChange runs on.
        super(handler);
        this.onChange = onChange;
    }

    @Override
    public void onChange(boolean selfChange) {
        // selfChange is ignored, so every notification runs the same callback.
        onChange.invoke();
    }
}
