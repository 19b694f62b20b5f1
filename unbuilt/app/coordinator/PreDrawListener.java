/*
 * Runs a callback before each draw, chosen by callbackType. Type 0 calls p(0) on a
 * CoordinatorLayout owner; any other type re-runs a RotationTracker's update when its view's
 * rotation has changed.
 */
package app.coordinator;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import rotation.RotationTracker;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	public PreDrawListener(Object instance, int callback) {
		this.callbackType = callback;
		this.owner = instance;
	}

	// 0: owner is a CoordinatorLayout, otherwise a RotationTracker
	public final int callbackType;

	public final Object owner;

	@Override
	public boolean onPreDraw() {
		return switch (callbackType) {

            case 0 -> {

				((CoordinatorLayout) owner).p(0);
                yield true;
            }

            default -> {
                final RotationTracker t = (RotationTracker) (owner);
                final float rotation = t.view.getRotation();

                // The float comparison is exact, so update runs only on an actual change, and
                // returning true lets the draw proceed.
                if (t.lastRotation != rotation) {
                    t.lastRotation = rotation;
                    t.update();
                }
                yield true;
            }
		};
	}
}
