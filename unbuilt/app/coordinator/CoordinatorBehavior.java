/*
 * Base class for per-child behaviours attached through CoordinatorLayoutParams. Every hook is a
 * no-op or returns false, EMPTY_STATE or nothing, so a subclass overrides only the callbacks it
 * needs. The one default with an effect is onNestedScroll.
 */
package app.coordinator;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {
	/**
	 * The int argument is ignored, so both constructors produce the same empty object.
	 */
	public CoordinatorBehavior(int pending) {
	}

	public CoordinatorBehavior() {
	}

	public void onAttachedToLayoutParams(CoordinatorLayoutParams layoutParams) {
	}

	public void onDetachedFromLayoutParams() {
	}

	public void resetTouchBehaviorTracking() {
	}

	public boolean onInterceptTouchEvent(CoordinatorLayout parent,
			View child, MotionEvent ev) {
		return false;
	}

	public boolean onTouchEvent(View child, MotionEvent ev) {
		return false;
	}

	public boolean layoutDependsOn(View child, View dep) {
		return false;
	}

	public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
			View dependency) {
		return false;
	}

	public void onDependentViewRemoved(CoordinatorLayout parent, View child) {
	}

	public boolean onMeasureChild(CoordinatorLayout parent, View child,
			int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec) {
		return false;
	}

	public boolean onLayoutChild(CoordinatorLayout parent, View child,
			int layoutDirection) {
		return false;
	}

	public boolean onStartNestedScroll(View child, int axes, int type) {
		return false;
	}

	public void onStopNestedScroll(View child, View target, int type) {
	}

	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
			int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] consumed) {
		// Adds the unconsumed scroll to consumed, so a behaviour that does not override this
		// reports the leftover distance as consumed; consumed needs at least two elements, x then
		// y.
		consumed[0] += dxUnconsumed;
		consumed[1] += dyUnconsumed;
	}

	public void onNestedPreScroll(View child, View target, int dy, int[] consumed, int type) {
	}

	public Parcelable onSaveInstanceState(View child) {
		// Returns the empty marker rather than null, so there is always a state object to save.
		return View.BaseSavedState.EMPTY_STATE;
	}

	public void onRestoreInstanceState(View child, Parcelable state) {
	}

	public boolean getInsetDodgeRect(View child, Rect rect) {
		return false;
	}

	public boolean shouldDodge(View child) {
		return false;
	}
}
