/*
 * Saves the pending conversion queue, then starts the audio-creation worker unless work under its
 * tag already succeeded. The wait overlay covers the save, the WorkManager query and the enqueue.
 * A new request's progress goes to ConvertItemAction mode 2 through LiveData bound to the
 * fragment's view lifecycle.
 */
package app.audio.ui

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellania.mp3converter.AudioCreatorWorker
import com.pellania.mp3converter.MainActivity
import com.pellania.mp3converter.fragments.AudiosToConvertFragment
import app.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun enqueueAudioWork(fragment: AudiosToConvertFragment) {
    MainActivity.showPleaseWait(fragment.requireMainActivity())
    if (AudioCreatorWorker.Companion.audioItems.isNotEmpty()) {
        withContext(Dispatchers.Default) {
            SaveConvertListCoroutine(fragment).invoke()
        }
    }
    val mainActivity = fragment.requireMainActivity()
    val workerTag = "videoRenderedWorker"
    val workManager = WorkManager.getInstance(mainActivity)
    val workInfos = workManager.getWorkInfosByTag(workerTag).get()
    // Only the first entry is checked. If there is no work under the tag, or the work is in any
    // other state, a new request is made.
    val audioIsRendered =
        workInfos.isNotEmpty() && workInfos[0].state == WorkInfo.State.SUCCEEDED
    if (!audioIsRendered) {
        val workRequest = OneTimeWorkRequestBuilder<AudioCreatorWorker>().addTag(workerTag).build()
        workManager.getWorkInfoByIdLiveData(workRequest.id)
            .observe(fragment.viewLifecycleOwner) { ConvertItemAction(fragment, 2).invoke(it) }
        AppUtils.putBoolean(fragment.requireMainActivity(), "key_rr", true)
        workManager.enqueue(listOf(workRequest))
    }
    fragment.requireMainActivity().hidePleaseWait(true)
}
