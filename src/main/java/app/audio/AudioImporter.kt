/*
 * Resolves a single Uri into an ImportedFile and maps audio MIME types to file extensions.
 * processUri records the target directory on the instance, then runs ResolveAudioCoroutine on the
 * IO dispatcher with a mutable result box and this importer. It returns whatever the box holds
 * once that work finishes. getExtensionForMime is a static lookup over a flat table of MIME and
 * extension pairs.
 */
package app.audio

import android.app.Application
import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

class AudioImporter(application: Application) {
    /**
     * Null until the first processUri call; after that it holds the directory passed to the most
     * recent call.
     */
    @JvmField
    var downloadDir: File? = null
    @JvmField
    val context: Context = application

    /**
     * Sets downloadDir to the target directory before the loader runs. The result stays null unless
     * ResolveAudioCoroutine sets it.
     */
    suspend fun processUri(
        uri: Uri?,
        directory: File,
        progressHandler: ((Int) -> Unit)? = null
    ): ImportedFile? {
        // ResolveAudioCoroutine is given this importer but not the directory, so the directory
        // reaches it only through this field and must be set before the call.
        downloadDir = directory
        val result = Ref.ObjectRef<ImportedFile?>()
        // withContext suspends until the block completes, so result.element is read only after the
        // loader has returned.
        withContext(Dispatchers.IO) {
            ResolveAudioCoroutine(result, this@AudioImporter, uri, progressHandler).invoke()
        }
        return result.element
    }

    companion object {
        @JvmStatic
        fun getExtensionForMime(mime: String?): String? {
            if (mime == null) return null
            // Even indexes hold MIME types and the next odd index holds the extension. Matching is
            // case-sensitive, so "AUDIO/MPEG" yields null.
            val mimeExtMap: Array<String> = arrayOf<String>(
                "audio/audible", "aa",
                "audio/aac", "AAC",
                "audio/vnd.audible.aax", "aax",
                "audio/ac3", "ac3",
                "audio/vnd.dlna.adts", "ADT",
                "audio/aiff", "aif",
                "audio/basic", "au",
                "audio/annodex", "axa",
                "audio/x-caf", "caf",
                "audio/flac", "flac",
                "audio/x-gsm", "gsm",
                "audio/x-mpegurl", "m3u",
                "audio/m4a", "m4a",
                "audio/m4b", "m4b",
                "audio/m4p", "m4p",
                "audio/x-m4r", "m4r",
                "audio/mid", "mid",
                "audio/mpeg", "mp3",
                "audio/ogg", "ogg",
                "audio/scpls", "pls",
                "audio/x-pn-realaudio-plugin", "rpm",
                "audio/x-pn-realaudio", "ra",
                "audio/x-sd2", "sd2",
                "audio/x-smd", "smd",
                "audio/wav", "wav",
                "audio/x-wav", "wav",
                "audio/vnd.wave", "wav",
                "audio/wave", "wav",
                "audio/x-ms-wax", "wax",
                "audio/x-ms-wma", "wma",
                "audio/x-m4a", "m4a"
            )
            var i = 0
            // 62 is the table length, which is 31 pairs. For example, "audio/mpeg" first matches
            // the pair at index 34 and returns "mp3".
            while (i < 62) {
                // Prefix matching lets values with parameters still match,
                // and the first match wins, so an earlier shorter prefix shadows later entries.
                if (mime.startsWith(mimeExtMap[i])) {
                    return mimeExtMap[i + 1]
                }
                i += 2
            }
            return null
        }
    }
}
