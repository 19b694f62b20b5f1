package app.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.pellania.mp3converter.R

class ItemLongClickListener(val owner: RecyclerView.Adapter<*>, val action: Int) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (action) {
            0 -> {
                owner as ConvertingSongsAdapter
                // The position is looked up but nothing is done with it
                owner.findPosition(view)
            }
            // A long press on a choose-song row is passed to the adapter's shared clickListener,
            // so it acts like a tap there.
            1 -> {
                owner as ChooseSongAdapter
                owner.clickListener.onClick(view)
            }
            else -> {
                // A press on the root resolves directly, and a press on a child view resolves
                // through its parent row. A long press on a row asks for the selection mode.
                owner as MyAudiosAdapter
                owner.findPosition(
                    if (view.id == R.id.root) view else view.parent as View
                )?.let {
                    owner.onItemLongClickListener?.invoke()
                }
            }
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }

}
