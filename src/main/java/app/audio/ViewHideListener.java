package app.audio;

import android.view.View;
import android.view.animation.Animation;

import androidx.constraintlayout.widget.ConstraintLayout;

import functions.Action;

/**
 * Hides the view when its animation ends, then runs the optional end action.
 */
public final class ViewHideListener implements Animation.AnimationListener {

    public final View view;
    public final Action endAction;

    public ViewHideListener(ConstraintLayout constraintLayout, Action onEnd) {
        this.view = constraintLayout;
        this.endAction = onEnd;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // 8 is View.GONE, so the view also stops taking layout space.
        view.setVisibility(8);
        Action endAction = this.endAction;
        // endAction may be null; then only hiding happens.
        if (endAction != null) endAction.invoke();
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {}

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {}
}
