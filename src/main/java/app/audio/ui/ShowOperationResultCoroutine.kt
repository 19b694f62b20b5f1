/*
 * Renames an audio on a background dispatcher, then hides the wait overlay and reports the
 * outcome. A failure shows a toast at the top; a success reloads the list when the audio's mediaId
 * is -1 and the fragment is still added.
 */
package app.audio.ui

import android.widget.Toast
import android.view.Gravity
import app.audio.AudioItem
import com.pellania.mp3converter.R
import com.pellania.mp3converter.fragments.MyAudiosFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun showOperationResultCoroutine(
    fragment: MyAudiosFragment,
    audio: AudioItem,
    newTitle: String,
) {
    var renameResult = 0
    withContext(Dispatchers.Default) {
        // RenameAudioCoroutine writes its result into the IntRef. Because the ref starts at 0, a
        // result that is never written counts as failure.
        renameResult = Ref.IntRef().also { RenameAudioCoroutine(audio, newTitle, it, fragment).invoke() }.element
    }
    fragment.requireMainActivity().hidePleaseWait(false)
    if (renameResult == 0) {
        val mainActivity = fragment.requireMainActivity()
        Toast.makeText(
            mainActivity,
            mainActivity.getString(R.string.operation_could_not_be_completed),
            Toast.LENGTH_SHORT
        ).apply {
            setGravity(
                Gravity.TOP,
                0,
                mainActivity.resources.getDimensionPixelOffset(R.dimen.dp64)
            )
        }.show()
    } else if (audio.mediaId == -1L && fragment.isAdded) {
        fragment.vm.loadSongs()
    }
}
