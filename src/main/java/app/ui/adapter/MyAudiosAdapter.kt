/*
 * Shows the user's converted audio files and switches every row between a normal layout and a
 * selection layout based on selectionMode. Items come from an AsyncListDiffer, and each item's
 * selected flag is changed in place rather than by submitting a new list. Taps on the overflow
 * button, row and circle share one MultiClickListener. A long press on a row calls
 * onItemLongClickListener once findPosition resolves it.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

import app.audio.AudioItem
import app.listener.MultiClickListener
import app.util.hide
import app.util.show
import app.util.showIf
import com.pellania.mp3converter.R

class MyAudiosAdapter(val recyclerView: RecyclerView) : RecyclerView.Adapter<AudioItemHolder>() {

    var onItemLongClickListener: (() -> Unit)? = null
    var onSelectionChangedListener: (() -> Unit)? = null
    var onCheckedChangeListener: ((Int, Boolean) -> Unit)? = null
    var onPlayClickListener: ((Int) -> Unit)? = null
    var onShareClickListener: ((Int) -> Unit)? = null
    var onMoreClickListener: ((View, Int) -> Unit)? = null

    @JvmField
    val differ = AsyncListDiffer<AudioItem>(this, DiffOptions(1)).apply {
        addListListener(ActionSourceHolder(this@MyAudiosAdapter))
    }
    val currentList: List<AudioItem> get() = differ.currentList

    /**
     * Read only during binding, so after changing it the caller must rebind the rows, for example
     * with notifyItemRangeChanged, for the layout to switch.
     */
    var selectionMode = false

    fun findPosition(view: View): Int? {
        val pos = (recyclerView.getChildViewHolder(view) as AudioItemHolder).layoutPosition
        return if (pos in 0 until currentList.size) pos else null
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: AudioItemHolder, pos: Int) {
        try {
            val song = differ.currentList[pos]
            holder.title.text = song.title
            val selectionMode = selectionMode
            val bgLayer = holder.bgLayer
            val showMore = holder.showMore
            val musicSymbol = holder.musicSymbol
            val circleBg = holder.circleBg
            val checkbox = holder.checkbox
            val extension = holder.extension
            // In the selection layout the checkbox and highlight layer follow song.selected, and
            // the circle's background is removed so only the label shows.
            if (selectionMode) {
                musicSymbol.hide()
                showMore.hide()
                checkbox.show()
                bgLayer.showIf(song.selected)
                checkbox.isChecked = song.selected
                circleBg.background = null
                // Only a mimeType containing "mp3" gets the mp3 label. Anything else, including a
                // null mimeType or a value such as "audio/mpeg", is labelled m4a.
                if (song.mimeType?.contains("mp3") == true) {
                    extension.text = "mp3"
                } else {
                    extension.text = "m4a"
                }
            } else {
                musicSymbol.show()
                showMore.show()
                checkbox.hide()
                bgLayer.hide()
                if (song.mimeType?.contains("mp3") == true) {
                    circleBg.setBackgroundResource(R.drawable.selector_mp3_bg)
                    extension.text = "mp3"
                } else {
                    circleBg.setBackgroundResource(R.drawable.selector_m4a_bg)
                    extension.text = "m4a"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_my_audios, parent, false)
        val click = MultiClickListener(this, 5)
        val holder = AudioItemHolder(itemView)
        holder.showMore.setOnClickListener(click)
        val root = holder.root
        root.setOnClickListener(click)
        holder.circleBg.setOnClickListener(click)
        root.setOnLongClickListener(ItemLongClickListener(this, 2))
        return holder
    }

    /**
     * Sets every item's flag in place and rebinds the whole range so checkboxes and layers update.
     * It then notifies the selection listener once rather than once per item.
     */
    fun setAllSelected(selected: Boolean) {
        currentList.forEach {
            it.selected = selected
        }
        notifyItemRangeChanged(0, currentList.size)
        onSelectionChangedListener?.invoke()
    }

}
