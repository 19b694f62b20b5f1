/*
 * Drives a view's alpha and height from a ValueAnimator's Float value, scaling targetHeight by
 * that value on every frame.
 */
package app.audio

import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class CollapseAnimationListener(
    target: RecyclerView,
    private val targetHeight: Int,
    private val animationType: Int
) : ValueAnimator.AnimatorUpdateListener {
    private val target: View = target

    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Type 0 collapses and finally hides the view, any other type expands it
        when (animationType) {
            0 -> {
                // The animator must produce Float values, as with ValueAnimator.ofFloat; any other
                // value type throws here.
                val value = animator.animatedValue as Float
                target.alpha = value
                // For example, a value of 0.5 with targetHeight 400 gives a height of 200. toInt
                // truncates fractions.
                target.layoutParams.height = (value * targetHeight).toInt()
                target.requestLayout()
                // The comparison is exact, so only a frame landing exactly on 0 hides the view.
                if (value == 0.0f) {
                    target.visibility = View.GONE
                }
            }

            else -> {
                val value = animator.animatedValue as Float
                target.alpha = value
                target.layoutParams.height = (value * targetHeight).toInt()
                target.requestLayout()
            }
        }
    }
}
