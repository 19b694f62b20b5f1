package app.audio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * progress is posted from the IO dispatcher, so it uses postValue.
 */
class ImportViewModel(application: Application) : AndroidViewModel(application) {
    // LiveData to hold import progress (0 to 100)
    val progress = MutableLiveData(0)

    /**
     * Suspending function to import files.
     */
    suspend fun importFiles(uris: List<Uri>): List<ImportedFile> {
        // The list is complete when returned because the IO work is awaited.
        val imported = ArrayList<ImportedFile>()
        withContext(Dispatchers.IO) {
            ImportFilesCoroutine(uris, imported, this@ImportViewModel).invoke()
        }
        return imported
    }
}
