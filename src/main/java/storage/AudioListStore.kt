/*
 * Keeps the conversion queue across process deaths by writing each AudioItem as one JSON line,
 * with its progress and selection, and reading the lines back in order. Both directions are
 * synchronized on the object, so a save never interleaves with a load. readAudioItem builds an
 * item for a file without a media store row, and getExtensionBackground picks a row's badge, with
 * unknown or null extensions getting the default.
 */
package storage

import android.content.Context
import androidx.annotation.DrawableRes
import app.audio.AudioItem
import com.pellania.mp3converter.R
import fileio.FileUtils
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * The conversion queue kept in filesDir (one JSON object of AudioItem fields a line), so an
 * interrupted conversion can go on, plus the AudioItem of a local file and the badge of a file type.
 */
object AudioListStore {
    private const val FILE_NAME = "audios_to_convert.jsonl"

    @JvmStatic
    @Synchronized
    fun saveSongs(context: Context, songs: List<AudioItem>) {
        val text = StringBuilder()
        for (song in songs) {
            val json = JSONObject()
            json.put("title", song.title)
            json.put("artist", song.artist)
            // JSONObject.put drops a key given null, so a missing mime type is written as
            // JSONObject.NULL. loadSongs needs the key present and turns it back into null.
            json.put("mimeType", song.mimeType ?: JSONObject.NULL)
            json.put("path", song.path)
            json.put("mediaId", song.mediaId)
            json.put("isExternal", song.isExternal)
            json.put("selected", song.selected)
            // The item's progress goes under the key "index", and loadSongs reads it back from
            // there, so both must change together.
            json.put("index", song.progress)
            text.append(json.toString()).append('\n')
        }
        val file = File(context.filesDir, FILE_NAME)
        val temp = File(context.filesDir, "$FILE_NAME.tmp")
        // The whole list goes to a side file first, which is then renamed over the old one, so an
        // interrupted write leaves the previous list in place.
        temp.writeText(text.toString())
        temp.renameTo(file)
    }

    @JvmStatic
    @Synchronized
    fun loadSongs(context: Context): ArrayList<AudioItem> {
        val songs = ArrayList<AudioItem>()
        val file = File(context.filesDir, FILE_NAME)
        if (!file.exists()) return songs
        // Blank lines are skipped. A line that is not valid JSON, or lacks a key, throws
        // JSONException out of loadSongs.
        for (line in file.readLines()) {
            if (line.isBlank()) continue
            val json = JSONObject(line)
            val song = AudioItem(
                json.getString("title"), json.getString("artist"),
                if (json.isNull("mimeType")) null else json.getString("mimeType"),
                json.getString("path"), json.getLong("mediaId"), json.getBoolean("isExternal")
            )
            song.selected = json.getBoolean("selected")
            // The restored progress is how the conversion screen knows each item's state, for
            // instance 333 for a failure, as ConversionReceiver marks it.
            song.progress = json.getInt("index")
            songs.add(song)
        }
        return songs
    }

    @JvmStatic
    fun load(context: Context): ArrayList<AudioItem> = loadSongs(context)

    @JvmStatic
    fun save(context: Context, songs: List<AudioItem>) = saveSongs(context, songs)

    @JvmStatic
    fun saveAudioList(context: Context, songs: List<AudioItem>) = saveSongs(context, songs)

    /**
     * The item of a local audio file (no media store row), titled title or else by the file name;
     * null when path is no file.
     */
    @JvmStatic
    fun readAudioItem(path: String, title: String?): AudioItem? {
        // isFile is false for folders and missing paths alike, so both give null.
        if (!File(path).isFile) return null
        val extension = FileUtils.getExtension(path).lowercase(Locale.ROOT)
        // The extension is lowercased, so "SONG.MP3" gives "mp3". The artist is empty and the
        // media id is -1.
        return AudioItem(title ?: FileUtils.baseName(path), "", extension, path, -1L, false)
    }

    /** The round badge background of a file type, by its extension. */
    @JvmStatic
    @DrawableRes
    fun getExtensionBackground(extension: String?): Int = when (extension?.lowercase(Locale.ROOT)) {
        "mp3" -> R.drawable.selector_mp3_bg
        "m4a" -> R.drawable.selector_m4a_bg
        "wav" -> R.drawable.selector_wav_bg
        "ogg" -> R.drawable.selector_ogg_bg
        "flac" -> R.drawable.selector_flac_bg
        "aac" -> R.drawable.selector_aac_bg
        else -> R.drawable.selector_default_bg
    }
}
