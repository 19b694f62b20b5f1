/*
 * Routes a click on a My-audios row by the id of the clicked view. The row is worked out from the
 * clicked view, its position is looked up in the adapter, and the click goes to one of the
 * adapter's listeners.
 */
package app.listener

import android.view.View

import app.ui.adapter.MyAudiosAdapter
import com.pellania.mp3converter.R

/**
 * Click listener of a My-audios row, set on its show_more button, its root and its circle_bg.
 * show_more opens the row's menu. A tap on the row or the circle toggles the row in selection mode
 * and plays it otherwise. kind is kept from the constructor and does not change behaviour.
 */
class MultiClickListener(val adapter: MyAudiosAdapter, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // show_more and circle_bg sit directly in the row, so their parent gives the position.
        val row = if (view.id == R.id.root) view else view.parent as View
        // If the adapter no longer finds the row, the click ends here without any effect.
        val pos = adapter.findPosition(row) ?: return
        if (view.id == R.id.show_more) {
            adapter.onMoreClickListener?.invoke(view, pos)
        } else if (adapter.selectionMode) {
            val item = adapter.currentList[pos]
            // The flag is flipped in place before the row is redrawn and the listeners are told,
            // so the listeners read the new state.
            item.selected = !item.selected
            adapter.notifyItemChanged(pos)
            adapter.onCheckedChangeListener?.invoke(pos, item.selected)
            adapter.onSelectionChangedListener?.invoke()
        } else {
            adapter.onPlayClickListener?.invoke(pos)
        }
    }
}
