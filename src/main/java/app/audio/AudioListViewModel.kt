/*
 * Holds the audio list for the screen and keeps it in step with MediaStore. loadSongs registers at
 * most one ContentObserver on the external audio collection, and each change it reports calls
 * loadSongs again. Every call launches LoadAudioTracks on the IO dispatcher with this view model,
 * and onCleared unregisters the observer. deleteSong runs DeleteSongCoroutine on IO with a result
 * flag. The LiveData fields carry loading state, progress and the IntentSenders that the screen
 * must launch.
 */
package app.audio

import android.app.Application
import android.content.Context
import android.content.IntentSender
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pellania.mp3converter.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Not created here. getSongs and getCurrentSong use !! on it and on its value, so they throw
     * until both are set.
     */
    @JvmField
    var songs: MutableLiveData<List<AudioItem>>? = null
    /**
     * Index into the songs list for getCurrentSong; a value outside the list makes that call
     * throw.
     */
    var position = 0
    val loading = MutableLiveData(false)

    val progress = MutableLiveData<Int>()

    /** Write requests of a rename (RenameAudioCoroutine) that My audios launches. */
    val renameRequest = MutableLiveData<IntentSender>()

    /** Delete requests (RecoverableSecurityException) that My audios launches. */
    val removeRequest = MutableLiveData<IntentSender>()
    /**
     * Null until the first loadSongs call. Being non-null is what stops a second registration.
     */
    var observer: ContentObserver? = null
    var query: String = ""
    var registered = false
    var listType: Int = 0

    /**
     * Unregistering stops the resolver from calling loadSongs on a cleared view model.
     */
    override fun onCleared() {
        if (observer != null) {
            getApplication<Application>().contentResolver
                .unregisterContentObserver(observer!!)
        }
    }

    suspend fun deleteSong(item: AudioItem): Boolean {
        val flag = Ref.BooleanRef()
        // The flag starts true, so deleteSong returns true unless DeleteSongCoroutine sets it to
        // false.
        flag.element = true
        withContext(Dispatchers.IO) {
            DeleteSongCoroutine(this@AudioListViewModel, item, flag).invoke()
        }
        return flag.element
    }

    fun getContext(): Context = getApplication()

    fun getSongs(): List<AudioItem> {
        return songs!!.value!!
    }

    fun getCurrentSong(): AudioItem {
        return songs!!.value!![position]
    }

    fun loadSongs() {
        if (observer == null) {
            getApplication<Application>().contentResolver
                .registerContentObserver(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    true,
                    object : ContentObserver(
                        Handler(
                            Looper.getMainLooper()
                        )
                    ) {
                        override fun onChange(selfChange: Boolean) {
                            loadSongs()
                        }
                    }.also { observer = it })
        }
        // Each call, including each observer callback, launches a separate load. viewModelScope
        // cancels these jobs when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            LoadAudioTracks(this@AudioListViewModel).invoke()
        }
    }

    companion object {
        @JvmField
        val PROJECTION: Array<String> = arrayOf(
            MediaStore.Audio.Media._ID,
            MainActivity.displayNameColumn,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA
        )
        /**
         * A single monitor object shared process-wide through the companion.
         */
        @JvmField
        val LOCK: Any = Any()
    }
}
