/*
 * Loads audios for the chosen URIs, hides the wait overlay, then passes them to startConversion as
 * a conversion task.
 */
package app.audio.ui

import android.net.Uri
import com.pellania.mp3converter.fragments.ChooseSongFragment

suspend fun loadSongsCoroutine(fragment: ChooseSongFragment, selectedSongs: List<Uri>) {
    val audios = fragment.requireMainActivity().loadSongs(selectedSongs)
    fragment.requireMainActivity().hidePleaseWait(false)
    fragment.startConversion(audios, isConversionTask = true)
}
