package app.audio.ui

import com.pellania.mp3converter.fragments.MyAudiosFragment

suspend fun removeProcessedAudiosCoroutine(fragment: MyAudiosFragment) {
    // Count the leading audios for which the view model reports success
    var removeCount = 0
    for (i in fragment.selectedAudios.indices) {
        val audio = fragment.selectedAudios[i]
        if (fragment.vm.deleteSong(audio)) removeCount++ else break
    }
    // Removing index 0 repeatedly drops only the leading run; with deleted, prompted, deleted,
    // just the first is removed.
    for (i in 0 until removeCount) {
        fragment.selectedAudios.removeAt(0)
    }
    fragment.requireMainActivity().hidePleaseWait(false)
    // Files without a media store row were deleted directly, so the list is reloaded to drop them
    fragment.vm.loadSongs()
}
