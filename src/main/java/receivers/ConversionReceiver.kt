/*
 * Applies the conversion worker's broadcasts to the conversion screen. Each broadcast carries one
 * code in audio_index. Progress and failure codes change an entry of the worker's shared
 * audioItems list and redraw that row. The end and cancel codes hand over to
 * AudiosToConvertFragment.refreshState, with false for the end and true for a cancel.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pellania.mp3converter.AudioCreatorWorker
import com.pellania.mp3converter.fragments.AudiosToConvertFragment

/**
 * The conversion screen's receiver of the worker's "afc" broadcasts. audio_index >= 0 is the
 * progress ("ap", 0..100) of that item, -3 the end of the queue, -5 a cancel, and -100 - i a
 * failure of item i (marked 333). kind is the receiver kind its caller names (7).
 */
class ConversionReceiver(private val fragment: AudiosToConvertFragment, val kind: Int) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val items = AudioCreatorWorker.audioItems
        // A missing audio_index reads as -1, which no branch takes, so such a broadcast is
        // ignored.
        val index = intent.getIntExtra("audio_index", -1)
        when {
            index >= 0 -> if (index < items.size) {
                items[index].progress = intent.getIntExtra("ap", 0)
                fragment.adapter.notifyItemChanged(index)
            }
            index == -3 -> AudiosToConvertFragment.refreshState(fragment, false)
            index == -5 -> AudiosToConvertFragment.refreshState(fragment, true)
            index <= -100 -> {
                // -102 marks item 2. An index past the list's end is ignored here, as in the
                // progress branch.
                val failed = -index - 100
                if (failed < items.size) {
                    items[failed].progress = 333
                    fragment.adapter.notifyItemChanged(failed)
                }
            }
        }
    }
}
