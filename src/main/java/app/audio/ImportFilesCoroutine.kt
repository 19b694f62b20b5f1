/*
 * Fills the caller's result list with ImportedFile entries for a list of Uris. On SDK P and below,
 * a Uri that resolves to a readable path is added directly, with its file name minus the extension
 * as the title. Every other Uri, and every Uri on later versions, goes through one shared
 * AudioImporter into filesDir/currProj/audio. Percentage progress is posted after each successful
 * import.
 */
package app.audio

import android.app.Application
import android.net.Uri
import android.os.Build
import fileio.FileUtils
import java.io.File

internal class ImportFilesCoroutine(
    private val uris: List<Uri?>,
    private val results: ArrayList<ImportedFile>,
    private val viewModel: ImportViewModel
) {
    suspend operator fun invoke() {
        val toImport = ArrayList<Uri?>()
        val files = results
        val vm = viewModel
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            toImport.addAll(uris)
        } else {
            for (uri in uris) {
                val path = FileUtils.resolvePath(vm.getApplication(), uri)
                if (path != null && File(path).canRead()) {
                    val name = path.substring(
                        path.lastIndexOf("/") + 1
                    )
                    val dot = name.lastIndexOf(".")
                    // "song.mp3" gives "song", "a.b.mp3" gives "a.b", and a name without a dot is
                    // kept whole.
                    val title = name.substring(0, if (dot == -1) name.length else dot)
                    files.add(ImportedFile(path, title))
                } else {
                    toImport.add(uri)
                }
            }
        }
        // Starts at the directly added files so that progress counts them too.
        var count = files.size
        val totalFiles = uris.size
        if (toImport.size <= 0) {
            return
        }
        val folder = File(
            vm.getApplication<Application>().filesDir, "currProj/audio"
        ).also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        // A single importer is reused for every Uri, so its downloadDir is always folder.
        val importer = AudioImporter(vm.getApplication())
        val iterator = toImport.iterator()
        while (iterator.hasNext()) {
            val uri = iterator.next()
            val result = importer.processUri(uri, folder)
            if (result != null) {
                count++
                files.add(result)
                // postValue is used because this runs off the main thread. For example, 2 direct
                // files plus 1 import out of 4 Uris posts 75. A null result posts nothing.
                vm.progress.postValue((count.toFloat() / totalFiles * 100).toInt())
            }
        }
    }
}
