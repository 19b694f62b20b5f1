package app.audio.ui

import com.pellania.mp3converter.MainActivity
import com.pellania.mp3converter.fragments.AudiosToConvertFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the wait overlay, loads the stored conversion queue back into the shared list off the main
 * thread, then hides the overlay, redraws every row and calls onConversionComplete.
 */
suspend fun convertAudiosCoroutine(fragment: AudiosToConvertFragment, onConversionComplete: () -> Unit) {
    MainActivity.showPleaseWait(fragment.requireMainActivity())
    withContext(Dispatchers.Default) {
        LoadConvertListCoroutine(fragment).invoke()
    }
    fragment.requireMainActivity().hidePleaseWait(true)
    fragment.adapter.notifyItemRangeChanged(0, fragment.adapter.itemCount)
    onConversionComplete()
}
