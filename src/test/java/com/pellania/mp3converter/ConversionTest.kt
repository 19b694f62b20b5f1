/*
 * Runs the whole conversion flow on Robolectric. Each test seeds the shadow media store with songs
 * and drives MainActivity through the song list, the conversion screen and its dialogs. It then
 * checks the rows, the action bar title, notifications, preferences and the rows the media store
 * gained. addRow places files under Music, and convertAll picks songs and starts the run.
 * stepUntil or TestSupport.idleUntil wait on the main looper for a state. Published results are
 * filtered by relative_path 'Music/Mp3 Converter/', the folder converted songs must land in.
 */
package com.pellania.mp3converter

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioItem
import app.dialog.MessageDialog
import app.dialog.PlayerDialogFragment
import com.pellania.mp3converter.fragments.AudiosToConvertFragment
import com.pellania.mp3converter.fragments.ChooseSongFragment
import com.pellania.mp3converter.fragments.MyAudiosFragment
import fileio.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import storage.AudioListStore
import work.ConversionStatus
import java.io.File
import java.io.IOException
import java.io.OutputStream

/**
 * Convert to MP3, from the song list through the worker and the native converter stand-in
 * to the media store, then the rules and error paths it rests on.
 */
@RunWith(RobolectricTestRunner::class)
class ConversionTest {
    /**
     * The application under test; its content resolver, preferences and notification manager are
     * the shadowed ones every assertion reads.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * One WAV to encode and one MP3 to publish unchanged. The run must end with both rows
     * completed and the WAV's 240 s kept within 0.2 s. Continue must then show the interstitial
     * and open the converted list.
     */
    @Test
    fun convertsSelectedSongsIntoTheMediaStoreThenContinuesToMyAudios() {
        device()
        addWav("Morning Walk.wav", 240.0)
        addMp3("Old Tune.mp3", 40)
        val activity = convertAll(2)
        val conv = activity.mainFragment as AudiosToConvertFragment
        val rows = conv.binding!!.recyclerView
        assertEquals(listOf("Morning Walk", "Old Tune"), (0 until 2).map { rowText(rows, it, R.id.row_title) })
        // Right after the screen opens, the second row has not started.
        assertEquals(app.getString(R.string.waiting), rowText(rows, 1, R.id.row_percentage))
        // The pattern needs a percentage of 1..99 after a space, so this catches the first row
        // part-way, neither at 0 nor done.
        assertTrue(stepUntil { rowText(rows, 0, R.id.row_percentage).matches(Regex(".* [1-9][0-9]?%")) })
        assertTrue(TestSupport.idleUntil(60000) { conv.binding!!.continueButton.visibility == View.VISIBLE })
        assertEquals(List(2) { app.getString(R.string.completed) }, (0 until 2).map { rowText(rows, it, R.id.row_percentage) })
        assertEquals(app.getString(R.string.completed), activity.supportActionBar!!.title)
        assertEquals(View.GONE, conv.binding!!.cancelConversion.visibility)
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(198235)) // shown: no notice
        val out = File(Environment.getExternalStorageDirectory(), "Music/Mp3 Converter")
        val wavMp3 = File(out, "Morning Walk.mp3")
        assertEquals(240.0, mp3Seconds(wavMp3), 0.2)
        // Old Tune is already MP3, so its output must be a byte-for-byte copy of the source, not a
        // re-encoding.
        assertTrue(File(out, "Old Tune.mp3").readBytes().contentEquals(File(Environment.getExternalStorageDirectory(), "Music/Old Tune.mp3").readBytes()))
        assertEquals(listOf("Morning Walk", "Old Tune"), storeTitles("relative_path = 'Music/Mp3 Converter/'"))
        assertTrue(activity.maxInterstitialAd!!.isReady)
        conv.binding!!.continueButton.performClick()
        assertFalse(activity.maxInterstitialAd!!.isReady) // the interstitial stand-in was shown
        // The converted list must end up holding exactly the two results.
        assertTrue(TestSupport.idleUntil { (activity.mainFragment as? MyAudiosFragment)?.adapter?.itemCount == 2 })
    }

    /**
     * The middle file holds undecodable bytes. Its row alone shows the conversion error while its
     * neighbours complete, the title reports errors, and only the two good songs reach the media
     * store.
     */
    @Test
    fun anUndecodableFileShowsItsErrorWhileTheOthersComplete() {
        device()
        addWav("A Song.wav", 1.0)
        addRow("Broken.wav", "audio/x-wav", ByteArray(4000) { (it * 7).toByte() }, 1000)
        addWav("Calm.wav", 1.0)
        val activity = convertAll(3)
        val conv = activity.mainFragment as AudiosToConvertFragment
        assertTrue(TestSupport.idleUntil(60000) { conv.binding!!.continueButton.visibility == View.VISIBLE })
        val rows = conv.binding!!.recyclerView
        assertEquals(listOf(R.string.completed, R.string.error_converting, R.string.completed).map { app.getString(it) },
            (0 until 3).map { rowText(rows, it, R.id.row_percentage) })
        assertEquals(app.getString(R.string.completed_with_errors), activity.supportActionBar!!.title)
        assertEquals(listOf("A Song", "Calm"), storeTitles("relative_path = 'Music/Mp3 Converter/'"))
    }

    /**
     * The output row's stream accepts 1000 bytes and then fails. The item still counts as
     * completed and the store keeps no title for it. The MP3 is kept in the app's output folder
     * with its full second of audio.
     */
    @Test
    fun aCopyIntoTheMediaStoreThatFailsKeepsTheMp3InTheAppFolder() {
        device()
        addWav("Short Song.wav", 1.0)
        // The MP3's row (the next id) takes 1000 bytes, then its writes fail, as on a full disk.
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2),
            object : OutputStream() {
                var n = 0
                override fun write(b: Int) { if (n++ >= 1000) throw IOException("no space left") }
            })
        val conv = convertAll(1).mainFragment as AudiosToConvertFragment
        assertTrue(TestSupport.idleUntil(60000) { conv.binding!!.continueButton.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.completed), rowText(conv.binding!!.recyclerView, 0, R.id.row_percentage))
        assertEquals(emptyList<String>(), storeTitles("relative_path = 'Music/Mp3 Converter/'"))
        // The worker's queue entry now points at the kept file, which is how the test finds it.
        val kept = File(AudioCreatorWorker.audioItems[0].path)
        assertEquals(FileUtils.getOutputDir(app), kept.parentFile)
        assertEquals(1.0, mp3Seconds(kept), 0.1)
    }

    /**
     * Cancelling part-way asks for confirmation. OK must return to the song list, clear the
     * running flag, leave the private output folder empty and publish nothing.
     */
    @Test
    fun cancelWhileConvertingStopsTheRunRemovesThePartialOutputAndGoesBack() {
        device()
        addWav("Long Song.wav", 240.0)
        val activity = convertAll(1)
        val conv = activity.mainFragment as AudiosToConvertFragment
        val rows = conv.binding!!.recyclerView
        // Cancel is pressed only once the row shows progress, so a conversion is under way.
        assertTrue(stepUntil { rowText(rows, 0, R.id.row_percentage).matches(Regex(".* [1-9][0-9]?%")) })
        conv.binding!!.cancelConversion.performClick()
        val dialog = messageDialog(activity)
        assertEquals(app.getString(R.string.cancel_conversion), dialog.messageText)
        dialog.requireView().findViewById<View>(R.id.ok).performClick()
        assertTrue(TestSupport.idleUntil(20000) { activity.mainFragment is ChooseSongFragment })
        assertTrue(TestSupport.idleUntil { !ConversionStatus.isRunning(app) })
        assertEquals(0, FileUtils.privateDir(app).listFiles()!!.size)
        assertEquals(emptyList<String>(), storeTitles("relative_path = 'Music/Mp3 Converter/'"))
    }

    /**
     * A saved queue with "rs" 1 and item 0 done brings up the incomplete-conversion dialog at
     * start. OK resumes, and only "Still Waiting" is newly stored, while both rows end as
     * completed.
     */
    @Test
    fun anInterruptedConversionIsResumedAfterTheLastItemDone() {
        device()
        storeQueue(1, 0, "Done Before", "Still Waiting")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = messageDialog(activity)
        assertEquals(app.getString(R.string.incomplete_conversion), dialog.titleText)
        dialog.requireView().findViewById<View>(R.id.ok).performClick()
        assertTrue(TestSupport.idleUntil { activity.mainFragment is AudiosToConvertFragment })
        val conv = activity.mainFragment as AudiosToConvertFragment
        assertTrue(TestSupport.idleUntil(60000) { conv.binding!!.continueButton.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.completed), activity.supportActionBar!!.title)
        assertEquals(List(2) { app.getString(R.string.completed) }, (0 until 2).map { rowText(conv.binding!!.recyclerView, it, R.id.row_percentage) })
        assertEquals(listOf("Still Waiting"), storeTitles("relative_path = 'Music/Mp3 Converter/'"))
    }

    /**
     * With the activity stopped, the run reports through notifications. Notice 198234 carries the
     * song's title and a progress of 1..99, and notice 198235 the completed title. Notice 198234
     * is gone once the run ends.
     */
    @Test
    fun progressIsNotifiedAndTheEndToo_whenTheScreenIsNotShown() {
        device()
        addWav("Long Song.wav", 240.0)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        convertAll(1, controller.get())
        controller.pause().stop()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(TestSupport.idleUntil(60000) { notifications.getNotification(198234)?.extras?.getInt(Notification.EXTRA_PROGRESS) in 1..99 })
        assertEquals("Long Song", notifications.getNotification(198234).extras.getString(Notification.EXTRA_TITLE))
        assertTrue(TestSupport.idleUntil(60000) { notifications.getNotification(198235) != null })
        assertEquals(app.getString(R.string.completed), notifications.getNotification(198235).extras.getString(Notification.EXTRA_TITLE))
        assertTrue(TestSupport.idleUntil { notifications.getNotification(198234) == null })
    }

    /**
     * A completed row opens the player on the converted file and shares the media store Uri of
     * that file through a chooser.
     */
    @Test
    fun playAndShareOnAFinishedRowUseTheConvertedFile() {
        device()
        addWav("Short Song.wav", 1.0)
        val activity = convertAll(1)
        val conv = activity.mainFragment as AudiosToConvertFragment
        assertTrue(TestSupport.idleUntil(60000) { conv.binding!!.continueButton.visibility == View.VISIBLE })
        val converted = File(Environment.getExternalStorageDirectory(), "Music/Mp3 Converter/Short Song.mp3")
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, storeIds("_data = '${converted.path}'").single())
        // The shadows know no media by default, so the converted file's Uri gets a 1000 ms
        // duration for the player and the metadata retriever before the row is clicked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(1000, 0))
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        val row = conv.binding!!.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        assertTrue(TestSupport.idleUntil { activity.supportFragmentManager.findFragmentByTag("PlayerDialog") != null })
        val player = activity.supportFragmentManager.findFragmentByTag("PlayerDialog") as PlayerDialogFragment
        assertEquals(converted.path, player.track.path)
        // The dialog holds the duration in seconds: the 1000 ms given above reads as 1f.
        assertEquals(1f, player.duration)
        row.findViewById<View>(R.id.share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser wraps the send intent in EXTRA_INTENT, and its EXTRA_STREAM must be the
        // store Uri, not a file path.
        assertEquals(uri, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    /**
     * When the failing file is the last, the run still ends. The saved queue keeps 333 for it, and
     * last_converted is index 1.
     */
    @Test
    fun anUndecodableLastFileStillEndsTheRunAndIsStoredAsFailed() {
        device()
        addWav("A Song.wav", 1.0)
        addRow("Broken.wav", "audio/x-wav", ByteArray(4000) { (it * 7).toByte() }, 1000)
        val activity = convertAll(2)
        val conv = activity.mainFragment as AudiosToConvertFragment
        assertTrue(TestSupport.idleUntil(60000) { conv.binding!!.continueButton.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.completed_with_errors), activity.supportActionBar!!.title)
        assertEquals(333, AudioListStore.loadSongs(app)[1].progress)
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("last_converted", -1))
    }

    /**
     * Back during a run asks the same question as the cancel button. Answering with cancel keeps
     * converting until the song is stored.
     */
    @Test
    fun backWhileConvertingAsksFirstAndNoKeepsConverting() {
        device()
        addWav("Long Song.wav", 240.0)
        val activity = convertAll(1)
        val conv = activity.mainFragment as AudiosToConvertFragment
        assertTrue(stepUntil { rowText(conv.binding!!.recyclerView, 0, R.id.row_percentage).matches(Regex(".* [1-9][0-9]?%")) })
        activity.onBackPressed()
        val dialog = messageDialog(activity)
        assertEquals(app.getString(R.string.cancel_conversion), dialog.messageText)
        dialog.requireView().findViewById<View>(R.id.cancel).performClick()
        assertTrue(TestSupport.idleUntil(60000) { conv.binding!!.continueButton.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.completed), activity.supportActionBar!!.title)
        assertEquals(listOf("Long Song"), storeTitles("relative_path = 'Music/Mp3 Converter/'"))
    }

    /**
     * Refusing the resume dialog sets "rs" to 3. A new activity then neither asks again nor
     * converts anything, and it starts on the song list.
     */
    @Test
    fun discardingAnInterruptedConversionForgetsIt() {
        device()
        storeQueue(1, 0, "Done Before", "Still Waiting")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        messageDialog(activity).requireView().findViewById<View>(R.id.cancel).performClick()
        // Waits for the dialog to leave before the preference is read.
        TestSupport.idleUntil { activity.supportFragmentManager.findFragmentByTag("MessageDialog") == null }
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("rs", 0))
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(again.supportFragmentManager.findFragmentByTag("MessageDialog"))
        assertTrue(again.mainFragment is ChooseSongFragment)
        assertEquals(emptyList<String>(), storeTitles("relative_path = 'Music/Mp3 Converter/'"))
    }

    /**
     * With "rs" 2 and both items done, the start goes straight to the conversion screen's finished
     * state, and nothing is converted again.
     */
    @Test
    fun aConversionThatEndedWhileAwayShowsItsResultOnTheNextStart() {
        device()
        storeQueue(2, 1, "First", "Second")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(TestSupport.idleUntil { activity.mainFragment is AudiosToConvertFragment })
        val conv = activity.mainFragment as AudiosToConvertFragment
        assertTrue(TestSupport.idleUntil { conv.binding!!.continueButton.visibility == View.VISIBLE })
        assertEquals(app.getString(R.string.completed), activity.supportActionBar!!.title)
        assertEquals(listOf("First", "Second"), (0 until 2).map { rowText(conv.binding!!.recyclerView, it, R.id.row_title) })
        assertEquals(emptyList<String>(), storeTitles("relative_path = 'Music/Mp3 Converter/'"))
    }

    /**
     * Two runs in one activity, each picking one song by its title. The second run starts only
     * after the first has ended and its result list has been shown.
     */
    @Test
    fun aSecondConversionRunsAfterAFinishedOne() {
        device()
        addWav("First.wav", 1.0)
        addWav("Second.wav", 1.0)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (title in listOf("First", "Second")) {
            val choose = activity.mainFragment as ChooseSongFragment
            assertTrue(TestSupport.idleUntil { choose.adapter.itemCount >= 2 }) // then also the first result
            val songs = choose.binding!!.recyclerView
            (0 until songs.childCount).map { songs.getChildAt(it) }.single { it.findViewById<TextView>(R.id.row_title).text == title }
                .findViewById<View>(R.id.row_circle_bg).performClick()
            activity.findViewById<View>(R.id.fab_check).performClick()
            assertTrue(TestSupport.idleUntil { activity.mainFragment is AudiosToConvertFragment })
            val conv = activity.mainFragment as AudiosToConvertFragment
            assertTrue(TestSupport.idleUntil(60000) { conv.binding!!.continueButton.visibility == View.VISIBLE })
            assertTrue(TestSupport.idleUntil { !ConversionStatus.isRunning(app) }) // the worker has stored its end
            conv.binding!!.continueButton.performClick()
            assertTrue(TestSupport.idleUntil { activity.mainFragment is MyAudiosFragment })
            // Back from the converted list returns to the song list for the next pass.
            activity.onBackPressed()
            assertTrue(TestSupport.idleUntil { activity.mainFragment is ChooseSongFragment })
        }
        assertEquals(listOf("First", "Second"), storeTitles("relative_path = 'Music/Mp3 Converter/'"))
    }

    /**
     * Every test starts a fresh device and grants media reading and notifications, so no
     * permission prompt interrupts the flow.
     */
    private fun device() {
        TestSupport.startDevice()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
    }

    /** A song row with a 44.1 kHz mono WAV of a 441 Hz tone, [seconds] long (long enough to watch it convert). */
    private fun addWav(name: String, seconds: Double): File {
        // n samples at 44100 a second: 1.0 s gives 44100 samples and 88200 data bytes.
        val n = (seconds * 44100).toInt()
        val data = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // A 44-byte RIFF header. The RIFF size is 36 plus the data bytes, and the format chunk is
        // 16 bytes of PCM with one channel and 44100 Hz. That gives 88200 bytes a second, 2-byte
        // blocks and 16 bits a sample.
        data.put("RIFF".toByteArray()).putInt(36 + 2 * n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(44100).putInt(88200).putShort(2).putShort(16).put("data".toByteArray()).putInt(2 * n)
        // One period is 100 samples, so at 44100 Hz the tone is 441 Hz. The peak of 8000 stays
        // well under the 16-bit limit of 32767.
        val period = ShortArray(100) { (8000 * Math.sin(2 * Math.PI * it / 100)).toInt().toShort() }
        for (i in 0 until n) data.putShort(period[i % 100])
        // The row's duration is in milliseconds: 240.0 s becomes 240000.
        return addRow(name, "audio/x-wav", data.array(), (seconds * 1000).toLong())
    }

    private fun addRow(name: String, mime: String, bytes: ByteArray, ms: Long): File {
        // Each file lies under Music on the shadow storage and gets a store row with its path,
        // name, artist, type, size and duration. The failing-copy test counts on rows getting ids
        // in insert order.
        val file = File(Environment.getExternalStorageDirectory(), "Music/$name")
        file.parentFile!!.mkdirs()
        file.writeBytes(bytes)
        app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.path); put("_display_name", name); put("artist", "The Examples")
            put("mime_type", mime); put("_size", file.length()); put("duration", ms)
        })
        return file
    }

    /** An MP3 song row: [frames] silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz). */
    private fun addMp3(name: String, frames: Int): File {
        // Only the first four bytes of each frame are set and the rest stay zero. 417 is 144000 ×
        // 128 / 44100 rounded down, the length of such a frame without padding.
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0xC4.toByte() }
        // Each frame is 1152 samples, about 26 ms at 44.1 kHz, so 40 frames make a 1040 ms row.
        return addRow(name, "audio/mpeg", ByteArray(417 * frames) { frame[it % 417] }, frames * 26L)
    }

    /** Selects the first [count] songs of the song list and presses the check FAB: the conversion screen lists them. */
    private fun convertAll(count: Int, activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): MainActivity {
        // The first screen must be the song list. The wait needs exactly count songs, so each test
        // adds only the songs it converts.
        val choose = activity.mainFragment as ChooseSongFragment
        assertTrue(TestSupport.idleUntil { choose.adapter.itemCount == count })
        val songs = choose.binding!!.recyclerView
        // Rows are clicked by child index, so the first count children must be the first count
        // songs.
        for (i in 0 until count) songs.getChildAt(i).findViewById<View>(R.id.row_circle_bg).performClick()
        activity.findViewById<View>(R.id.fab_check).performClick()
        // Waits until the conversion screen has laid out one row per chosen song.
        assertTrue(stepUntil { (activity.mainFragment as? AudiosToConvertFragment)?.binding?.recyclerView?.childCount == count })
        return activity
    }

    private fun messageDialog(activity: MainActivity): MessageDialog {
        // Steps the looper task by task until the dialog fragment is present, then hands it back
        // for its texts and buttons.
        assertTrue(stepUntil { activity.supportFragmentManager.findFragmentByTag("MessageDialog") != null })
        return activity.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
    }

    /** What an interrupted run leaves (the app's process then ends): the queue, running state, the last item done. */
    private fun storeQueue(rs: Int, lastDone: Int, vararg titles: String) {
        // Each title gets a real 1 s WAV and media id i + 1. Items up to lastDone are marked 100.
        val items = titles.mapIndexed { i, t ->
            AudioItem(t, "The Examples", "wav", addWav("$t.wav", 1.0).path, i + 1L, true).apply { if (i <= lastDone) progress = 100 }
        }
        AudioListStore.saveSongs(app, items)
        // "key_rr" is true only when rs is 1. commit writes at once, so the activity built next
        // reads these values.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("rs", rs).putBoolean("key_rr", rs == 1)
            .putInt("last_converted", lastDone).commit()
    }

    /** Runs the main looper a task at a time until [done] holds: while the worker converts, its progress
     * broadcasts and the row redraws keep the looper busy, so idling it whole may only return once the run has ended. */
    private fun stepUntil(done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 60000
        // When the looper has nothing queued, the thread sleeps 5 ms so the worker's threads can
        // post again. The wait gives up after 60 s of wall time.
        while (!done() && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        // The final check reports whether the state was reached or the time ran out.
        return done()
    }

    /**
     * The row must be bound: findViewHolderForAdapterPosition gives null for a row not laid out,
     * which fails the !! here.
     */
    private fun rowText(rows: RecyclerView, position: Int, id: Int): String =
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /**
     * Ids of the store rows matching a raw selection, in cursor order.
     */
    private fun storeIds(selection: String): List<Long> =
        app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("_id"), selection, null, null)!!
            .use { c -> List(c.count) { c.moveToNext(); c.getLong(0) } }

    /**
     * Sorted by title, so comparisons do not depend on insert order.
     */
    private fun storeTitles(selection: String): List<String> =
        app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("title"), selection, null, "title")!!
            .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    /** Seconds of audio in an MP3: its MPEG-1 Layer III frames (1152 samples each) walked by their headers. */
    private fun mp3Seconds(file: File): Double {
        val b = file.readBytes()
        val kbps = intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
        val rates = intArrayOf(44100, 48000, 32000)
        // rate keeps the last frame's value for the total. 1 s at 44100 Hz is about 38 frames of
        // 1152 samples.
        var pos = 0; var frames = 0; var rate = 0
        while (pos + 4 <= b.size) {
            // The top three bytes hold every field read below, so the fourth header byte is not
            // needed.
            val h = ((b[pos].toInt() and 0xFF) shl 24) or ((b[pos + 1].toInt() and 0xFF) shl 16) or ((b[pos + 2].toInt() and 0xFF) shl 8)
            // The sync bits, MPEG-1 and Layer III must be set, with the protection bit masked off.
            // Any gap or stray byte fails here.
            assertEquals("frame sync at $pos", 0xFFFA, h ushr 16 and 0xFFFE)
            // The two sample-rate bits pick 44100, 48000 or 32000.
            rate = rates[h ushr 10 and 3]
            // Frame length is 144000 × bitrate / rate plus the padding bit: 128 kbit/s at 44100 Hz
            // gives 417 bytes, or 418 when padded.
            pos += 144000 * kbps[h ushr 12 and 15] / rate + (h ushr 9 and 1)
            frames++
        }
        // The frames must cover the file exactly, with no trailing bytes.
        assertEquals(b.size, pos)
        return (frames - 1) * 1152.0 / rate // the first frame is the LAME/Xing tag
    }
}
