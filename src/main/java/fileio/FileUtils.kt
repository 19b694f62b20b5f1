/*
 * Gives the conversion code its file-name rules and folders. The name helpers cut a path at its
 * last slash and last dot. buildName and the context overload of getUniqueFileName probe for a
 * free numbered name, and the latter asks both the output folder and the media store. privateDir
 * and getOutputDir create their folder on demand, while getMusicDir only names its folder.
 * resolvePath turns picked Uris into paths, and several one-line members just forward to another.
 */
package fileio

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/** The app's file helpers: names and extensions, unique names, copies and its folders. */
object FileUtils {

    /** The file name of a path without its folder and its last extension: "/a/b.song.mp3" -> "b.song". */
    @JvmStatic
    fun baseName(path: String): String = removeExtension(path.substring(path.lastIndexOf('/') + 1))

    @JvmStatic
    fun getBaseName(path: String): String = baseName(path)

    /** The text after the last dot of the file name, without the dot; "" when there is none. */
    @JvmStatic
    fun getExtension(path: String): String {
        // Only the part after the last slash is searched, so "a.b/song" gives "". "x.tar.gz" gives
        // "gz", and a name ending in a dot gives "".
        val name = path.substring(path.lastIndexOf('/') + 1)
        val dot = name.lastIndexOf('.')
        return if (dot == -1) "" else name.substring(dot + 1)
    }

    @JvmStatic
    fun toExtension(path: String): String = getExtension(path)

    /** A name without its last extension: "b.song.mp3" -> "b.song". */
    @JvmStatic
    fun removeExtension(name: String): String {
        val dot = name.lastIndexOf('.')
        // A dot before the last slash belongs to a folder, so "a.b/song" stays whole. A name whose
        // only dot is its first character, such as ".mp3", becomes "".
        return if (dot == -1 || dot < name.lastIndexOf('/')) name else name.substring(0, dot)
    }

    /** The duration in milliseconds, or 0 when it cannot be read. */
    @JvmStatic
    fun getAudioDuration(context: Context, file: File): Long {
        val retriever = MediaMetadataRetriever()
        // Any failure gives 0, such as an unreadable file or a duration text that is not a number.
        // The retriever is released in every case, since it holds native resources.
        return try {
            retriever.setDataSource(file.absolutePath)
            // extractMetadata returns null when the file has no duration entry, which also becomes
            // 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
    }

    /**
     * "base.ext" (extension given without its dot), or "base (1).ext", "base (2).ext"... when a
     * file of that name is already in the folder.
     */
    @JvmStatic
    fun buildName(dirPath: String, baseName: String, extension: String): String {
        var name = "$baseName.$extension"
        var n = 1
        // Each pass probes the folder. With "song.mp3" and "song (1).mp3" present, baseName "song"
        // and extension "mp3" yield "song (2).mp3".
        while (File(dirPath, name).exists()) {
            name = "$baseName ($n).$extension"
            n++
        }
        return name
    }

    /** A new file name with the extension (without its dot) for a file to create in the folder. */
    @JvmStatic
    fun getUniqueFileName(dirPath: String, extension: String): String =
        buildName(dirPath, "audio", extension)

    /**
     * "base.ext" (extension given with its dot), numbered like buildName, that neither the media
     * store folder relativePath nor the app's output folder holds yet.
     */
    @JvmStatic
    fun getUniqueFileName(context: Context, relativePath: String, baseName: String, extension: String): String {
        // Unlike buildName, the extension carries its dot here, as ".mp3", and is appended as is.
        // For example, "Song (1).mp3" comes back when only "Song.mp3" is taken.
        var name = baseName + extension
        var n = 1
        while (isNameTaken(context, relativePath, name)) {
            name = "$baseName ($n)$extension"
            n++
        }
        return name
    }

    private fun isNameTaken(context: Context, relativePath: String, name: String): Boolean {
        // A file in the app's output folder counts as taken even when the media store has no row
        // for that name.
        if (File(getOutputDir(context), name).exists()) return true
        // The media store has the relative_path column only from Android 10, so up to Android 9
        // only the output folder is checked.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) return false
        // The match is exact on both columns, so relativePath must have the stored form, trailing
        // slash included. A null cursor counts as free. The return inside use leaves the function
        // with the row count.
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID),
            "relative_path = ? AND _display_name = ?", arrayOf(relativePath, name), null
        )?.use { return it.count > 0 }
        return false
    }

    /**
     * A name for the file at absolutePath when renaming it to baseName failed: the characters file
     * systems refuse are replaced by "_" and the name is made unique in the file's folder.
     */
    @JvmStatic
    fun getAlternativeFileName(absolutePath: String, baseName: String, extension: String): String {
        val dir = File(absolutePath).parent ?: ""
        // Each of \ / : * ? " < > | becomes "_", then the ends are trimmed, and a name left empty
        // becomes "audio". For example, "AC/DC: Live?" gives "AC_DC_ Live_".
        val safeName = baseName.replace(Regex("[\\\\/:*?\"<>|]"), "_").trim().ifEmpty { "audio" }
        // The extension here has no dot, as buildName needs, and the numbering is checked in the
        // file's own folder.
        return buildName(dir, safeName, extension)
    }

    /** Copies source to target; false when the copy failed. */
    @JvmStatic
    fun copyFile(source: File, target: File): Boolean = try {
        // use closes both streams even when the copy throws. Every exception, a missing source or
        // a full disk alike, ends in false after its stack trace is printed.
        source.inputStream().use { input -> target.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    @JvmStatic
    fun copy(source: File, target: File): Boolean = copyFile(source, target)

    /** The app's "my_audios" folder, which holds converted files the media store did not take. */
    @JvmStatic
    fun getOutputDir(context: Context): File {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files folder is used instead.
        val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
        // mkdirs runs on each call that finds the folder missing, so callers may write into the
        // result right away.
        return File(baseDir, "my_audios").also { if (!it.exists()) it.mkdirs() }
    }

    /** The private folder the converter writes its output to before it is published. */
    @JvmStatic
    fun privateDir(context: Context): File =
        File(context.filesDir, "converted").also { if (!it.exists()) it.mkdirs() }

    /** The shared Music/Mp3 Converter folder the converted files are published to. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getMusicDir(context: Context): File =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Mp3 Converter")

    /** True when the file exists and can be read through its path. */
    @JvmStatic
    fun isAccessible(context: Context, file: File): Boolean = file.exists() && file.canRead()

    @JvmStatic
    fun exists(context: Context, file: File): Boolean = isAccessible(context, file)

    /** The file path behind a Uri: a file Uri's path, or a content Uri's "_data" column; else null. */
    @JvmStatic
    fun resolvePath(context: Context, uri: Uri?): String? {
        // A null Uri and any scheme other than file or content give null.
        if (uri == null) return null
        return when (uri.scheme) {
            "file" -> uri.path
            "content" -> try {
                // The _data column may be absent or refused by the provider. A missing column, an
                // empty or null cursor and any thrown exception all give null.
                context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use { cursor ->
                    val column = cursor.getColumnIndex("_data")
                    if (column != -1 && cursor.moveToFirst()) cursor.getString(column) else null
                }
            } catch (e: Exception) {
                null
            }
            else -> null
        }
    }
}
