/*
 * Animation listener that hides one view when its animation ends and then runs an optional end
 * action; start and repeat events do nothing.
 */
package app.audio;

import android.view.View;
import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewHideListener implements Animation.AnimationListener {

    public final View view;
    public final Function0<Unit> endAction;

    public ViewHideListener(ConstraintLayout view, Function0<Unit> onEnd) {
        this.view = view;
        this.endAction = onEnd;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the view also stops taking layout space.
        view.setVisibility(View.GONE);
        Function0<Unit> endAction = this.endAction;
        // onEnd may be null, in which case only the visibility changes; otherwise the action runs
        // with the view already GONE.
        if (endAction != null) endAction.invoke();
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {}

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {}
}
