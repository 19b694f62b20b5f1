/*
 * Runs on every global layout pass. It measures the window's visible frame into the activity's
 * shared visibleFrame rect and compares that height with the stored screenSize. As a result,
 * keyboardShown is recomputed after each layout.
 */
package app.audio;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.MainActivity;

/**
 * Global-layout callback that sets keyboardShown when the visible window is more than 256 px
 * shorter than the screen, as when the soft keyboard is shown.
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;

    public KeyboardVisibilityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onGlobalLayout() {
        MainActivity mainActivity = this.activity;
        
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        
        View view = mainActivity.drawer;
        if (view == null) {
            // Both drawer and screenSize must be set before the first layout pass. If either is
            // null, this throws an uninitialized-property exception.
            Intrinsics.throwUninitializedPropertyAccessException("drawer");
            throw null;
        }
        
        Rect rect = mainActivity.visibleFrame;
        view.getWindowVisibleDisplayFrame(rect);
        
        Point point = mainActivity.screenSize;
        if (point == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenSize");
            throw null;
        }
        
        // Example: a screen height of 2000 with a visible height of 1200 gives 800 hidden pixels,
        // which is above 256, so keyboardShown is true. A visible height of 1900 gives 100 hidden
        // pixels, so it is false. The threshold is in raw pixels, not density-scaled units.
        int hiddenHeight = point.y - rect.height();
        mainActivity.keyboardShown = hiddenHeight > 256;
    }
}
