/*
 * Runs a background conversion job under WorkManager and publishes each finished audio file.
 * doWork passes the worker itself to ConvertAudioCoroutine on the IO dispatcher. The worker's
 * fields (currentIndex, notificationBuilder, isCancelled) and the companion's audioItems,
 * isRunning and conversionScreenShown are state that other code reads and sets. saveConvertedFile
 * stores a finished file through MediaStore, or in a plain folder when that fails. It then updates
 * the matching AudioItem, saves the list through AudioListStore and reports on the local "afc"
 * broadcast, where the "audio_index" extra carries either an item index or -3 from
 * sendNoAudioBroadcast.
 */
package com.pellania.mp3converter

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import app.audio.AudioItem
import app.audio.AudioListViewModel
import app.audio.ConvertAudioCoroutine

import app.util.AppUtils

import fileio.FileUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import android.preference.PreferenceManager

import storage.AudioListStore

import java.io.File
import java.util.Calendar
import java.util.TimeZone

class AudioCreatorWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    /**
     * Index into audioItems of the item being worked on; sendProgressBroadcast sends it as
     * "audio_index", and saveConvertedFile uses it to pick the item it updates and to detect the
     * last item.
     */
    var currentIndex = 0
    /**
     * Null until buildNotification runs; saveConvertedFile builds it on demand before posting the
     * completion notification.
     */
    var notificationBuilder: NotificationCompat.Builder? = null
    val notificationManager: NotificationManager =
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    var lastConvertedIndex = 0
    var retryCount = 0
    /**
     * Read by saveConvertedFile, which also skips storing "ifn" when this is true.
     */
    var isCancelled = false
    var outputPath = ""

    /**
     * Returns success once the ConvertAudioCoroutine call returns; an exception thrown from it
     * propagates out of doWork instead of becoming Result.failure.
     */
    override suspend fun doWork(): Result {
        withContext(Dispatchers.IO) {
            ConvertAudioCoroutine(this@AudioCreatorWorker).invoke()
        }
        return Result.success()
    }

    /**
     * Sends audio_index -3 with no "ap" extra; list indices are never negative, so receivers can
     * tell this apart from a progress update.
     */
    fun sendNoAudioBroadcast() {
        val intent = Intent("afc")
        val bundle = Bundle()
        bundle.putInt("audio_index", -3)
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * The progress goes under "ap" next to currentIndex, so a receiver can update the row at that
     * index; saveConvertedFile sends 100 through here before publishing the final result.
     */
    fun sendProgressBroadcast(progress: Int) {
        val intent = Intent("afc")
        val bundle = Bundle()
        bundle.putInt("audio_index", currentIndex)
        bundle.putInt("ap", progress)
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * Prepares notificationBuilder but posts nothing, so the caller must notify with it. On
     * Android O and later the channel is created before the builder refers to it by id; creating a
     * channel whose id already exists adds no second channel.
     */
    fun buildNotification() {
        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("ifn", 1)
        notificationIntent.putExtras(bundle)
        // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents from API 31;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that already exists.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val notificationPendingIntent = PendingIntent.getActivity(
            applicationContext, 0, notificationIntent, flag
        )

        val isOreoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

        if (isOreoOrLater) {
            val mNotificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name: CharSequence = applicationContext.getString(R.string.rendering_channel_name)
            val description =
                applicationContext.getString(R.string.rendering_channel_description)
            val id = "my_channel_01"

            val importance = NotificationManager.IMPORTANCE_LOW

            val mChannel = NotificationChannel(id, name, importance)
            mChannel.description = description
            // Low importance and no sound keep repeated progress updates silent.
            mChannel.setSound(null, null)
            mNotificationManager.createNotificationChannel(mChannel)
        }
        notificationBuilder = NotificationCompat.Builder(applicationContext, "my_channel_01")
        notificationBuilder!!.let {
            it.setSmallIcon(R.drawable.ic_stat_converting_24dp)
            it.setContentTitle("")
            // An indeterminate bar with max 100 until a caller sets real progress; ongoing stops
            // the user from swiping the notification away.
            it.setProgress(100, 0, true)
            it.setOngoing(true)
            it.setContentIntent(notificationPendingIntent)
        }
    }

    companion object {
        @JvmField
        var isRunning = false
        @JvmField
        var conversionScreenShown = true
        @JvmField
        val audioItems = ArrayList<AudioItem>()

        // Publishes the converted file in the music collection (or an app folder when that fails) and reports completion
        fun saveConvertedFile(worker: AudioCreatorWorker, filePath: String, itemIndex: Int) {
            val appContext = worker.applicationContext
            var uri: Uri? = null
            val resolver = appContext.contentResolver
            // itemIndex only selects the title used for the file name here; the item updated near
            // the end is chosen by worker.currentIndex.
            val audioItem = audioItems[itemIndex]
            val inMusicPath = Environment.DIRECTORY_MUSIC + "/Mp3 Converter/"
            val origFile = File(filePath)
            val newFileName = audioItem.title
            // API 29 and later: the bytes are copied into a new MediaStore row placed under
            // Music/Mp3 Converter/ through relative_path, because scoped storage limits direct
            // path writes to shared storage.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val ext = FileUtils.toExtension(origFile.absolutePath)
                val finalFileName = FileUtils.getUniqueFileName(
                    appContext, inMusicPath, newFileName, ".$ext")
                val audioCollection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                val newFileDetails = ContentValues()

                newFileDetails.put("_display_name", finalFileName)
                newFileDetails.put("owner_package_name", "com.pellania.mp3converter")
                newFileDetails.put("mime_type", "audio/mpeg")
                newFileDetails.put("relative_path", inMusicPath)

                // Holding AudioListViewModel.LOCK serializes the insert and the copy with any
                // other code synchronized on the same object.
                synchronized(AudioListViewModel.LOCK) {
                    uri = resolver.insert(audioCollection, newFileDetails)
                    if (uri != null) {
                        try {
                            val out = resolver.openOutputStream(uri!!)
                            val `in` = resolver.openInputStream(Uri.fromFile(origFile))
                            // The loop copies in 4096-byte chunks until read returns -1; a
                            // 10,000-byte file gives reads of 4096, 4096 and 1808, then -1.
                            val buf = ByteArray(4096)
                            try {
                                while (true) {
                                    val sz = `in`!!.read(buf, 0, buf.size)
                                    if (sz < 0) break
                                    out!!.write(buf, 0, sz)
                                }
                            } catch (e: Exception) {
                                // A failed copy goes to the catch below, which keeps the file
                                out?.close()
                                `in`?.close()
                                throw e
                            }
                            out?.close()
                            `in`?.close()
                            appContext.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    uri))
                            // The temporary source is deleted only after the full copy, both
                            // closes and the scan request have succeeded.
                            origFile.delete()
                        } catch (e: Exception) {
                            // Removing the half-written row and setting uri to null sends control
                            // to the local-folder fallback below.
                            resolver.delete(uri!!, null, null)
                            uri = null
                        }
                    }
                }
            } else {
                // Up to API 28 the row is registered with DATA pointing at the existing file, so
                // no bytes are copied.
                val values = ContentValues()

                val appName = appContext.resources.getString(R.string.app_name)
                val nowInMilli = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
                // Integer division gives whole seconds, which is the unit DATE_ADDED uses; for
                // example, 5,999 ms gives 5.
                val nowInSecond = nowInMilli / 1000

                values.put(MediaStore.Audio.Media.TITLE, newFileName)
                values.put(MediaStore.Audio.Media.ARTIST, appName)
                values.put(MediaStore.Audio.Media.ALBUM, "Mp3 Converter")
                values.put(MediaStore.Audio.Media.SIZE, origFile.length())
                values.put(MediaStore.Audio.Media.DURATION,
                    FileUtils.getAudioDuration(appContext, origFile))

                values.put(MediaStore.Audio.Media.MIME_TYPE,
                    "audio/mpeg")

                values.put(MediaStore.Audio.Media.DATE_ADDED, nowInSecond)
                values.put(MediaStore.MediaColumns.DATA, origFile.absolutePath)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Audio.Media.OWNER_PACKAGE_NAME, "com.pellania.mp3converter")
                }
                uri = appContext.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)

                if (uri != null) {
                    val projection = arrayOf(MediaStore.MediaColumns.DATA)
                    // Reads DATA back to confirm the provider kept a path to an existing file; a
                    // null cursor, no row, a null path or a missing file all delete the row and
                    // fall back.
                    val cursor = appContext.contentResolver.query(uri!!, projection, null, null, null)
                    var storedPath: String? = null
                    if (cursor != null && cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        storedPath = cursor.getString(columnIndex)
                        cursor.close()
                    }
                    else
                        cursor?.close()
                    if (storedPath == null || !File(storedPath).exists()) {
                        appContext.contentResolver.delete(uri!!, null, null)
                        uri = null
                    }
                    else {
                        appContext.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                uri
                            )
                        )
                    }
                }

            }

            // The media store did not take the file: keep it in a local folder under its final name
            if (uri == null) {
                var dir: File? = null
                if (inMusicPath == Environment.DIRECTORY_MUSIC + "/Mp3 Converter/Recordings/") {
                    val filesdir = appContext.getExternalFilesDir(null) ?: appContext.filesDir
                    dir = File(filesdir, "recordings")
                    if (!dir.exists()) {
                        dir.mkdir()
                    }
                }
                else {
                    dir = FileUtils.getOutputDir(appContext)
                }
                // The file keeps its current name for now; it is copied only when its folder
                // differs from the target, and the original is deleted only after a successful
                // copy.
                val dest = File(dir, origFile.name)
                if (dest.parentFile != origFile.parentFile)
                    if (FileUtils.copyFile(origFile, dest)) {
                        origFile.delete()
                    }
                val newFileAbsolutePath = dest.absolutePath
                val ext = FileUtils.toExtension(newFileAbsolutePath)
                val newFile = File(newFileAbsolutePath)
                // From here on uri holds a file Uri and is never null; the renames below replace
                // it only when they succeed.
                uri = Uri.fromFile(newFile)
                try {
                    // First tries the name from getUniqueFileName; if that rename fails, a name
                    // from getAlternativeFileName is tried, and if both fail the file and uri keep
                    // the copied name.
                    val finalFileName = FileUtils.getUniqueFileName(
                        appContext, inMusicPath, newFileName, ".${ext}")
                    val renamedFile = File(newFile.parentFile, finalFileName)
                    if (!newFile.renameTo(renamedFile)) {
                        var noExtFileName = FileUtils.removeExtension(finalFileName)
                        val absolutePath = newFile.absolutePath
                        noExtFileName =
                            FileUtils.getAlternativeFileName(absolutePath, noExtFileName, ext)
                        val alternativeFile =
                            File(newFile.parentFile, noExtFileName)
                        if (newFile.renameTo(alternativeFile)) {
                            uri = Uri.fromFile(alternativeFile)
                        }
                    }
                    else
                        uri = Uri.fromFile(renamedFile)
                }
                catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            worker.sendProgressBroadcast(100)

            val notificationManager =
                appContext.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Both fixed ids are cleared; 198235 is reused below for the completion notification.
            notificationManager.cancel(198234)
            notificationManager.cancel(198235)

            // Cancelled runs skip storing "cau" and the completion notification.
            if (!worker.isCancelled) {
                AppUtils.putInt(2,
                    appContext, "ifn", false)
                val sUri = uri!!.toString()
                sUri.let {
                    val prefs: SharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(appContext.applicationContext)
                    val editor = prefs.edit()
                    editor.putString("cau", sUri)
                    editor.apply()
                }

                // Posted only while conversionScreenShown is false; the builder from
                // buildNotification is reused, with its intent switched to "ifn" 2 and its
                // progress bar removed by setProgress(0, 0, false).
                if (!conversionScreenShown) {

                    if (worker.notificationBuilder == null)
                        worker.buildNotification()

                    val notificationIntent = Intent(appContext, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("ifn", 2)
                    notificationIntent.putExtras(bundle)

                    val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                    val notificationPendingIntent = PendingIntent.getActivity(
                        appContext, 0, notificationIntent, flag)

                    val mNotifyMgr = worker.notificationManager

                    val mBuilder = worker.notificationBuilder!!

                    mBuilder.let {
                        it.setContentIntent(notificationPendingIntent)
                        it.setAutoCancel(true)
                        it.setContentTitle(appContext.resources.getString(R.string.completed))
                        it.setContentText(appContext.resources.getString(R.string.successfully_completed))
                        it.setProgress(0, 0, false)
                    }

                    val notification = mBuilder.build()
                    mNotifyMgr.notify(198235, notification)

                }
            }

            // Stored whether or not the run was cancelled.
            AppUtils.putInt(worker.currentIndex, appContext.applicationContext,
                "last_converted", true)

            val item = audioItems[worker.currentIndex]
            item.progress = 100
            item.mimeType = "mp3"
            // The item points at the published file (the temp output is gone): a file Uri's path
            // or the media store row's path.
            item.path = FileUtils.resolvePath(appContext, uri) ?: filePath
            // The media id is the last path segment when it is all digits: a media store Uri
            // ending in 42 gives 42, while a file Uri ending in a file name gives -1.
            val mediaId = uri!!.pathSegments.let {
                if (it.lastOrNull() != null && TextUtils.isDigitsOnly(it.lastOrNull())) it.lastOrNull()!!.toLong()
                else -1L
            }
            item.mediaId = mediaId
            item.isExternal = true

            // The whole list is saved after the item changes, so the stored copy includes the new
            // path, media id and progress.
            AudioListStore.saveAudioList(appContext.applicationContext, audioItems)

            // This final broadcast also carries the Uri under "cau" and the resolved path under
            // "cap", next to the index and progress 100.
            val intent = Intent("afc")
            val bundle = Bundle()
            bundle.putInt("audio_index", worker.currentIndex)
            bundle.putInt("ap", 100)
            bundle.putString("cau", uri.toString())
            bundle.putString("cap", item.path)
            intent.putExtras(bundle)
            LocalBroadcastManager.getInstance(appContext.applicationContext).sendBroadcast(intent)

            // After the last item the -3 broadcast follows; for example, currentIndex 2 in a
            // three-item list.
            if (worker.currentIndex == audioItems.lastIndex)
                worker.sendNoAudioBroadcast()
        }
    }
}
