/*
 * Runs a worker's batch conversion on the IO dispatcher. It always builds the worker's
 * notification. Only when the "key_rr" preference is true does it walk
 * AudioCreatorWorker.audioItems, starting after the index stored as "last_converted", and render
 * each item to an mp3 in the private directory through NativeHolder. Items whose path cannot be
 * read directly are first copied from MediaStore into filesDir/audios, and that copy is deleted
 * afterwards. Each native result is handled on the worker reached through NativeHolder.listener.
 * After the loop it cancels the notification, stores a final "rs" value and clears "key_rr".
 */
package app.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.AppUtils
import com.pellania.mp3converter.AudioCreatorWorker
import fileio.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import storage.AudioListStore

internal class ConvertAudioCoroutine(private val worker: AudioCreatorWorker) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            worker.buildNotification()
            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(worker.applicationContext)
            // When this is false, only the notification build and the cancel cleanup at the end
            // run.
            if (sharedPreferences.getBoolean("key_rr", false)) {
                // The default of -1 makes the loop start at 0 when nothing is stored. A stored
                // value of 3 resumes at index 4.
                worker.lastConvertedIndex = AppUtils.getIntPreference(worker.applicationContext, "last_converted", -1)
                val items = AudioCreatorWorker.audioItems
                // audioItems is shared static state. It is reloaded from AudioListStore only when
                // empty, so a list already in memory takes precedence.
                if (items.isEmpty()) {
                    items.addAll(AudioListStore.load(worker.applicationContext))
                }
                // Cleared so that a cancel from an earlier run does not stop this one before its
                // first item.
                worker.isCancelled = false
                // "rs" is 1 while the loop runs and becomes 2 or 3 afterwards.
                AppUtils.putInt(1, worker.applicationContext, "rs", false)
                worker.retryCount = -1

                val holder = NativeHolder()
                val context: Context = worker.applicationContext
                var result: Int
                // This listener is installed on NativeHolder.listener before each render.
                val progressListener = IoThread(worker)
                var i = worker.lastConvertedIndex + 1
                // isCancelled is set by a cancel result and stops the loop before the next item.
                while (i < items.size && !worker.isCancelled) {
                    worker.currentIndex = i
                    val audioItem = items[i]
                    // An item with an empty path is skipped, but i still advances at the bottom.
                    if (audioItem.path.isNotEmpty()) {
                        var path = audioItem.path
                        var isCopy = false
                        // Files that cannot be read directly are copied to a private folder first
                        if (FileUtils.exists(
                                context,
                                File(path)
                            ).not()
                        ) {
                            // Takes the text after the last slash, so "/a/b/song.m4a" gives
                            // "song.m4a". A path without a slash gives the whole string, because
                            // -1 + 1 is 0.
                            val name = path.substring(
                                path.lastIndexOf("/") + 1
                            )
                            val copyDir = File(
                                context.filesDir, "audios"
                            ).also {
                                if (!it.exists()) {
                                    it.mkdirs()
                                }
                            }
                            // The copy keeps the source name, so a file left with that name in the
                            // folder is overwritten.
                            val copyFile = File(copyDir, name)
                            // Any exception while opening, reading or writing makes copied false.
                            val copied = try {
                                val input =
                                    context.contentResolver.openInputStream(audioItem.getMediaStoreUri())
                                val output = FileOutputStream(copyFile)
                                if (input != null) {
                                    val buffer = ByteArray(8192)
                                    var n: Int
                                    // read returns -1 at end of stream. Each pass writes only the
                                    // n bytes actually read from the 8 KB buffer.
                                    while (input.read(buffer)
                                            .also { n = it } >= 0
                                    ) output.write(buffer, 0, n)
                                }
                                input?.close()
                                output.close()
                                true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                false
                            }
                            if (!copied) {
                                // Increments here because continue skips the i++ at the bottom. A
                                // failed copy skips the item without any broadcast or saved index.
                                i++
                                continue
                            }
                            // Later steps read the private copy. isCopy marks it for deletion
                            // once this item is done.
                            path = copyFile.absolutePath
                            isCopy = true
                        }
                        // The output name comes from FileUtils.buildName, given the private
                        // directory, the source base name and "mp3".
                        val outputFileName = FileUtils.buildName(
                            FileUtils.privateDir(worker.applicationContext).absolutePath,
                            FileUtils.baseName(path), "mp3"
                        )
                        val file = File(
                            FileUtils.privateDir(worker.applicationContext),
                            outputFileName
                        )
                        val outputPath = file.absolutePath
                        // Stored on the worker so that the cancel branch and the final cleanup can
                        // delete this output.
                        worker.outputPath = outputPath
                        // State 2 selects the renderAudio branch of the when below.
                        holder.state = 2
                        // Installed before the native call so the call can report to this
                        // listener.
                        NativeHolder.listener = progressListener
                        NativeHolder.stopItJni(false)
                        val args = arrayOf<Any>(path, outputPath)
                        result = when (holder.state) {
                            0 -> {
                                NativeHolder.getRawSamplesJni(args[0] as ByteBuffer, args[1] as Int, args[2] as Int)
                            }

                            1 -> {
                                NativeHolder.getFrameGainsJni(args[0] as ByteBuffer, args[1] as Int, args[2] as Int)
                            }

                            2 -> {
                                NativeHolder.renderAudio(path, outputPath)
                            }

                            else -> 0
                        }
                        // If NativeHolder.listener or its worker is null, no branch runs, but the
                        // isCancelled update below still does.
                        NativeHolder.listener?.worker?.apply {
                            when (result) {
                                -1024 -> { // Cancel
                                    // The partial output is deleted, and audio_index -5 is
                                    // broadcast on "afc".
                                    val tempFile = this.outputPath
                                    val file = File(tempFile)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                    this.isCancelled = true
                                    val intent = Intent("afc")
                                    val bundle = Bundle()
                                    bundle.putInt("audio_index", -5)
                                    intent.putExtras(bundle)
                                    LocalBroadcastManager.getInstance(this.applicationContext)
                                        .sendBroadcast(intent)
                                }

                                -100 -> {
                                    // Stores this index so that the next run resumes with the
                                    // following item.
                                    AppUtils.putInt(
                                        this.currentIndex,
                                        this.applicationContext,
                                        "last_converted",
                                        true
                                    )
                                    items[this.currentIndex].apply {
                                        progress = 333
                                    }
                                    AudioListStore.save(this.applicationContext, items)
                                    val intent = Intent("afc")
                                    val bundle = Bundle()
                                    // Encodes the index as -(index + 100). Index 0 gives -100 and
                                    // index 2 gives -102, which keeps it apart from the -5 cancel
                                    // value.
                                    bundle.putInt(
                                        "audio_index",
                                        (this.currentIndex + 100) * -1
                                    )
                                    intent.putExtras(bundle)
                                    LocalBroadcastManager.getInstance(this.applicationContext)
                                        .sendBroadcast(intent)
                                    // After the last item, a second broadcast is sent through
                                    // sendNoAudioBroadcast.
                                    if (this.currentIndex == items.size - 1) {
                                        this.sendNoAudioBroadcast()
                                    }
                                }

                                -200 -> {
                                    // The source path and the output path are passed to
                                    // FileUtils.copy before the output is saved.
                                    FileUtils.copy(
                                        File(path),
                                        File(outputPath)
                                    )
                                    AudioCreatorWorker.saveConvertedFile(
                                        this,
                                        outputPath,
                                        this.currentIndex
                                    )
                                }

                                else -> {
                                    // Any other result is saved as a converted file, including 0
                                    // from the else branch of the when above.
                                    AudioCreatorWorker.saveConvertedFile(
                                        this,
                                        outputPath,
                                        this.currentIndex
                                    )
                                }
                            }
                        }
                        // Recomputed from this item's result, so only a -1024 result keeps isCancelled
                        // set and ends the loop.
                        worker.isCancelled = result == -1024

                        // path points at the private copy here, so only that copy is deleted and
                        // never the original.
                        if (isCopy) {
                            File(path).delete()
                        }
                    }
                    i++
                }
                try {
                    // An interrupt is printed and otherwise ignored.
                    Thread.sleep(200L)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The progress notification (IoThread) ends with the loop, also after an error or a cancel.
                worker.notificationManager.cancel(198234)
                // isCancelled reflects only the last item that reached the native call. Skipped
                // items leave it unchanged.
                if (worker.isCancelled)
                    AppUtils.putInt(
                        3,
                        context,
                        "rs",
                        false
                    )
                else
                    AppUtils.putInt(
                        2,
                        context,
                        "rs",
                        false
                    )
                // Cleared so that a later invoke skips conversion until the flag is set again.
                AppUtils.putBoolean(context, "key_rr", false)
            }
            // Runs whether or not "key_rr" was set, and removes the last output when the worker
            // ends cancelled.
            if (worker.isCancelled) {
                val file = File(worker.outputPath)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }
}
