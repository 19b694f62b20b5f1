package app.audio.ui

import app.audio.AudioItem
import com.pellania.mp3converter.fragments.ChooseSongFragment

/**
 * Loads the chosen songs, hides the overlay, then starts converting the loaded audios.
 */
suspend fun loadSongsCoroutine(fragment: ChooseSongFragment, selectedSongs: List<AudioItem>) {
    val audios = fragment.requireMainActivity().loadSongs(selectedSongs)
    fragment.requireMainActivity().hidePleaseWait(false)
    fragment.startConversion(audios, convert = true)
}
