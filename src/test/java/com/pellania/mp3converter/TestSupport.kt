/*
 * Prepares each test's device and fills it with songs. startDevice clears static singletons and
 * worker state kept from earlier tests, then registers the startup provider and the
 * MediaStoreProvider. It must run before addSong, whose insert through the content resolver
 * reaches that provider. addSong writes a real WAV file with writeWav before inserting the song's
 * row, and idleUntil pumps the main looper so work from other threads can post its results.
 */
package com.pellania.mp3converter

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.MediaStoreProvider
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream

/** What the tests and the start command share: the media store stand-in and the songs in it. */
object TestSupport {
    /** What the system does before the app starts: the media store, and the app's own providers
     * (androidx.startup's, which initialises WorkManager as the manifest declares). */
    fun startDevice(): MediaStoreProvider {
        // A new process each test: the libraries' singletons from the last test's application go.
        WorkManagerImpl.setDelegate(null)
        // Statics outlive each test's application, so these fields are set to null by reflection.
        // Their next getInstance then builds anew for the current application.
        for ((type, name) in listOf(WorkManagerImpl::class.java to "sDefaultInstance",
                AppInitializer::class.java to "sInstance", LocalBroadcastManager::class.java to "mInstance"))
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        // The worker's static queue and flags go back to fixed starting values.
        AudioCreatorWorker.audioItems.clear()
        AudioCreatorWorker.isRunning = false
        AudioCreatorWorker.conversionScreenShown = true
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.pellania.mp3converter.androidx-startup")
        // MediaStore.AUTHORITY is the authority of EXTERNAL_CONTENT_URI, so inserts and queries on
        // it reach this provider.
        return Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /** A mono 16-bit WAV of a sine tone, [seconds] long. */
    fun writeWav(file: File, seconds: Double = 1.0, rate: Int = 8000): File {
        file.parentFile?.mkdirs()
        // For example, 0.3 s at 8000 Hz gives 2400 samples, a data size of 4800 bytes and a RIFF
        // size of 4836.
        val n = (seconds * rate).toInt()
        DataOutputStream(FileOutputStream(file)).use { out ->
            fun le32(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun le16(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            out.writeBytes("RIFF"); le32(36 + 2 * n); out.writeBytes("WAVEfmt ")
            // The fmt chunk sets size 16, PCM, one channel, the rate, a byte rate of 2·rate, a
            // block align of 2 and 16 bits.
            le32(16); le16(1); le16(1); le32(rate); le32(2 * rate); le16(2); le16(16)
            out.writeBytes("data"); le32(2 * n)
            // Each sample is a 440 Hz sine at amplitude 8000.
            for (i in 0 until n) le16((8000 * Math.sin(2 * Math.PI * 440 * i / rate)).toInt())
        }
        return file
    }

    /** A song row in the media store stand-in, with its file under Music/. */
    fun addSong(context: Context, name: String, artist: String, seconds: Double = 1.0, rate: Int = 8000): Long {
        // The file is always WAV data whatever extension the name carries.
        val file = writeWav(File(Environment.getExternalStorageDirectory(), "Music/$name"), seconds, rate)
        val values = ContentValues().apply {
            put("_data", file.path); put("_display_name", name); put("artist", artist)
            put("album", "Examples"); put("mime_type", "audio/x-wav"); put("_size", file.length())
            // The duration is in milliseconds, so 0.3 s is stored as 300.
            put("duration", (seconds * 1000).toLong())
        }
        val uri = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)!!
        // The new row's id is the last path segment of the returned uri.
        return uri.lastPathSegment!!.toLong()
    }

    /** Runs the main looper until [done] holds, letting background work post its results. */
    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean): Boolean {
        // The deadline uses the wall clock, not Robolectric's clock.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // The sleep lets other threads finish their work before the next pump. After the
            // timeout, done is checked once more.
            Thread.sleep(20)
        }
        return done()
    }
}
