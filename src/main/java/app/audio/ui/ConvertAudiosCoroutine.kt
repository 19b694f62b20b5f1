package app.audio.ui

import android.os.Build
import com.pellania.mp3converter.MainActivity
import com.pellania.mp3converter.R
import com.pellania.mp3converter.fragments.AudiosToConvertFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the wait overlay, loads the adapter's audios off the main thread, then hides the overlay,
 * redraws every row and calls onConversionComplete.
 */
suspend fun convertAudiosCoroutine(fragment: AudiosToConvertFragment, onConversionComplete: () -> Unit) {
    MainActivity.showPleaseWait(fragment.requireMainActivity())
    withContext(Dispatchers.Default) {
        fragment.apply {
            // Specific paths are used only on API 30 and above when the use_pco_sf resource flag
            // is set; otherwise plain paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && requireContext().resources.getBoolean(R.bool.use_pco_sf)) {
                ConverterUtils.loadAudiosToConvert(getSpecificPaths, adapter.currentList as List<AudioFile>)
            } else {
                ConverterUtils.loadAudiosToConvert(getPaths, adapter.currentList as List<AudioFile>)
            }
        }
    }
    fragment.requireMainActivity().hidePleaseWait(true)
    fragment.adapter.notifyItemRangeChanged(0, fragment.adapter.itemCount)
    onConversionComplete()
}
