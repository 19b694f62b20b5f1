/*
 * Lists the audio files queued for conversion and shows each one's state from its progress value:
 * waiting, converting with a percentage, completed with a share button, or failed. The caller
 * assigns songs and notifies the adapter itself, because nothing here copies or diffs the list.
 * Taps on the play area and the share button are turned into positions by findPosition.
 * ItemClickListener then routes them to onPlayClickListener and onShareClickListener.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.audio.AudioItem
import storage.AudioListStore
import app.util.hide
import app.util.show
import com.pellania.mp3converter.MainActivity
import com.pellania.mp3converter.R

import java.util.ArrayList
import java.util.Locale

class ConvertingSongsAdapter(val activity: MainActivity, val recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onPlayClickListener: ((Int) -> Unit)? = null
    var onShareClickListener: ((Int) -> Unit)? = null

    /**
     * Works like the other adapters' lookup: the view must be a direct child of recyclerView, and
     * a NO_POSITION (-1) or out-of-range result gives null.
     */
    fun findPosition(view: View): Int? {
        val pos = (recyclerView.getChildViewHolder(view) as ConverterRowHolder).layoutPosition
        return if (pos in 0 until itemCount) pos else null
    }

    /**
     * Must be assigned before the RecyclerView first asks for the item count, since getItemCount
     * dereferences it with !!.
     */
    var songs: List<AudioItem>? = null

    override fun getItemCount(): Int {
        return songs!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            holder as ConverterRowHolder
            val song = songs!![position] as AudioItem
            val title = holder.title
            val progress = holder.progressBar
            title.text = song.title
            progress.progress = song.progress
            val progressValue = song.progress
            val context: Context = activity
            val audioExtension = holder.audioExtension
            val shareBtn = holder.shareButton
            val imageView = holder.icon
            val checkboxContainer = holder.checkboxContainer
            val percentage = holder.percentage
            // 0 = waiting, 100 = completed, 333 = failed, anything else = in progress
            if (progressValue == 0) {
                percentage.text = context.getString(R.string.waiting)
                if (progress.visibility != View.VISIBLE) progress.show()
                checkboxContainer.setBackgroundResource(AudioListStore.getExtensionBackground(song.mimeType))
                imageView.show()
                shareBtn.hide()
                audioExtension.text = song.mimeType
            } else if (progressValue == 100) {
                percentage.text = context.getString(R.string.completed)
                checkboxContainer.setBackgroundResource(R.drawable.selector_mp3_bg)
                imageView.show()
                shareBtn.show()
                // INVISIBLE rather than GONE keeps the bar's space in the layout while hiding it.
                progress.visibility = View.INVISIBLE
                audioExtension.setText(R.string.mp3_ext)
            } else if (progressValue != 333) {
                // Example: progress 42 shows the converting text followed by "42%". Locale.US keeps
                // the digits ASCII.
                percentage.text = String.format(Locale.US, "%s %d%%", context.getString(R.string.converting), song.progress)
                if (progress.visibility != View.VISIBLE) progress.show()
                checkboxContainer.setBackgroundResource(AudioListStore.getExtensionBackground(song.mimeType))
                imageView.show()
                shareBtn.hide()
                audioExtension.text = song.mimeType
            } else {
                percentage.text = context.getString(R.string.error_converting)
                checkboxContainer.setBackgroundResource(R.drawable.selector_error_bg)
                imageView.hide()
                shareBtn.hide()
                audioExtension.text = ""
                // song.progress was written into the bar above, so the 333 marker is cleared here
                // to leave an empty bar.
                progress.progress = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_to_convert, parent, false)
        // The play listener resolves the clicked view itself and the share listener resolves its
        // parent, so row_play_audio must be the row's root and share a direct child of it.
        itemView.findViewById<View>(R.id.row_play_audio).setOnClickListener(ItemClickListener(this, 0))
        itemView.findViewById<View>(R.id.row_play_audio).setOnLongClickListener(ItemLongClickListener(this, 0))
        itemView.findViewById<View>(R.id.share).setOnClickListener(ItemClickListener(this, 1))
        return ConverterRowHolder(itemView)
    }

}
