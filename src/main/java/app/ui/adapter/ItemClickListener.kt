/*
 * Routes taps on converting rows to the adapter's callbacks. Action 0 sends the tapped row's
 * position to the play callback, and any other action resolves the view's parent for the share
 * callback.
 */
package app.ui.adapter

import android.view.View

class ItemClickListener(val owner: ConvertingSongsAdapter, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                owner.findPosition(view)?.let { pos ->
                    owner.onPlayClickListener?.invoke(pos)
                }
            }
            else -> {
                owner.findPosition(view.parent as View)?.let { pos ->
                    owner.onShareClickListener?.invoke(pos)
                }
            }
        }
    }

}
