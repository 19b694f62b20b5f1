/*
 * Shows a list of songs, each with a checkbox, and lets the user pick several. The list lives in
 * an AsyncListDiffer, while each item's selected flag is changed in place and tallied in
 * selectedCount. The count only matches the flags if every change goes through onViewClick,
 * selectAll or clearSelection. Row clicks, circle taps and the overflow button are turned into
 * positions by findPosition and passed to the optional callbacks, and a long press on a row is
 * forwarded to clickListener.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

import app.audio.SongItem
import storage.AudioListStore
import com.pellania.mp3converter.R

class ChooseSongAdapter(val recyclerView: RecyclerView) : RecyclerView.Adapter<AudioRowHolder>() {

    var onItemClickListener: ((Int) -> Unit)? = null
    var onMoreClickListener: ((View, Int) -> Unit)? = null
    var onSelectionChangedListener: ((Int, Int) -> Unit)? = null

    @JvmField
    val differ = AsyncListDiffer<SongItem>(this, DiffOptions(0))
    val currentList: List<SongItem> get() = differ.currentList

    @JvmField
    var selectedCount = 0
    val clickListener = RowCircleClickListener(this, 1)

    /**
     * Maps a row's item view to its adapter position, so the view must be a direct child of
     * recyclerView. A stale holder reports NO_POSITION (-1), which falls outside 0 until itemCount
     * and yields null, so callers skip the event.
     */
    fun findPosition(view: View): Int? {
        val pos = (recyclerView.getChildViewHolder(view) as AudioRowHolder).layoutPosition
        return if (pos in 0 until itemCount) pos else null
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onBindViewHolder(holder: AudioRowHolder, pos: Int) {
        try {
            val song = differ.currentList[pos]
            holder.title.text = song.title
            holder.artist.text = song.artist
            holder.extension.text = song.extension
            holder.checkbox.isChecked = song.selected
            holder.circleBg.setBackgroundResource(AudioListStore.getExtensionBackground(song.extension))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioRowHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_song, parent, false)
        view.findViewById<ImageButton>(R.id.row_show_more).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.row_circle_bg).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.root).setOnClickListener(RowCircleClickListener(this, 0))
        view.findViewById<View>(R.id.root).setOnLongClickListener(ItemLongClickListener(this, 1))
        return AudioRowHolder(view)
    }

    fun onViewClick(v: View) {
        when (v.id) {
            R.id.root -> {
                findPosition(v)?.let { pos ->
                    onItemClickListener?.invoke(pos)
                }
            }
            R.id.row_circle_bg -> {
                findPosition(v.parent as View)?.let { pos ->
                    val checkbox = v.findViewById<CheckBox>(R.id.row_checkbox)
                    // Toggles the item's flag in place and sets the checkbox directly instead of
                    // rebinding, and selectedCount is clamped to 0..itemCount. Example: with 2 of
                    // 5 selected, tapping an unselected row raises the count to 3 and reports
                    // (pos, 3) to the listener.
                    if (differ.currentList[pos].selected) {
                        selectedCount--
                        if (selectedCount < 0) selectedCount = 0
                        differ.currentList[pos].selected = false
                        checkbox.isChecked = false
                    } else {
                        selectedCount++
                        if (selectedCount > itemCount) selectedCount = itemCount
                        differ.currentList[pos].selected = true
                        checkbox.isChecked = true
                    }
                    onSelectionChangedListener?.invoke(pos, selectedCount)
                }
            }
            R.id.row_show_more -> {
                findPosition(v.parent as View)?.let { pos ->
                    onMoreClickListener?.invoke(v, pos)
                }
            }
        }
    }

    fun selectAll() {
        differ.currentList.forEach {
            val item = it
            item.selected = true
        }
        // The count is set to the list size rather than incremented, so it stays consistent even
        // when some items were already selected.
        selectedCount = differ.currentList.size
        notifyItemRangeChanged(0, differ.currentList.size)
    }

    fun clearSelection() {
        differ.currentList.forEach {
            val item = it
            item.selected = false
        }
        selectedCount = 0
        notifyItemRangeChanged(0, differ.currentList.size)
    }

}
