/*
 * Tests how MainActivity takes in audio from outside the app: from the document picker, from
 * ACTION_SEND, ACTION_SEND_MULTIPLE and ACTION_VIEW intents, and from the file and content Uris
 * they carry. device registers SharedAudioProvider under the test.shared.audio authority, and
 * shared writes a WAV under cache/shared and returns the Uri the provider serves it under. Each
 * test starts the activity through start, reads the conversion screen's rows, then waits for the
 * conversion to end so that no worker runs past the test. The tests where a file arrives during a
 * conversion use longSong, a 20-minute WAV, so the first conversion is still running when the
 * second intent arrives.
 */
package com.pellania.mp3converter

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.work.WorkManager
import app.dialog.MessageDialog
import app.dialog.RewardUnlockDialog
import com.google.android.material.navigation.NavigationView
import com.pellania.mp3converter.fragments.AudiosToConvertFragment
import com.pellania.mp3converter.fragments.ChooseSongFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import work.ConversionStatus
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * What another app or the system picker hands over: content://test.shared.audio/typed/NAME serves
 * cache/shared/NAME with its MIME type, .../untyped/NAME without one; a NAME with no file cannot
 * be read.
 */
class SharedAudioProvider : ContentProvider() {
    /**
     * lastPathSegment is already decoded, so .../typed/Morning%20Walk.wav maps to
     * cache/shared/Morning Walk.wav.
     */
    private fun file(uri: Uri) = File(context!!.cacheDir, "shared/" + uri.lastPathSegment)
    override fun onCreate() = true
    /**
     * The first path segment decides the type: typed answers audio/x-wav and untyped answers null,
     * like a provider that reports no MIME type.
     */
    override fun getType(uri: Uri) = if (uri.pathSegments[0] == "typed") "audio/x-wav" else null
    /**
     * Only the display name and size columns are offered; a missing file gives an empty cursor,
     * not null.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
        val cursor = MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
        file(uri).takeIf { it.exists() }?.let { cursor.addRow(arrayOf<Any>(it.name, it.length())) }
        return cursor
    }
    /**
     * A missing file throws FileNotFoundException, the usual way a ContentResolver caller learns
     * that a Uri cannot be opened.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        file(uri).takeIf { it.exists() }?.let { ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_ONLY) }
            ?: throw FileNotFoundException(uri.toString())
    /**
     * Writing is not supported: insert returns null, and update and delete change zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ImportTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun device() {
        TestSupport.startDevice()
        // The provider is registered before any intent naming its Uris is handled.
        Robolectric.setupContentProvider(SharedAudioProvider::class.java, "test.shared.audio")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
    }

    /** A short WAV another app offers, and the Uri it is offered under. */
    private fun shared(name: String, typed: Boolean = true): Uri {
        // The file is written before the Uri is returned, so the provider finds it when the app
        // queries or opens it.
        TestSupport.writeWav(File(app.cacheDir, "shared/$name"), 0.3)
        // Uri.encode turns spaces into %20, so a name like Morning Walk.wav stays one valid path
        // segment.
        return Uri.parse("content://test.shared.audio/" + (if (typed) "typed/" else "untyped/") + Uri.encode(name))
    }

    /** A media store song of [minutes] of silence (a sparse file): it is still converting while the test acts. */
    private fun longSong(name: String, minutes: Int = 20): Uri {
        // The file lies in the external Music folder and is then inserted into the media store
        // with its path, name and MIME type.
        val file = File(Environment.getExternalStorageDirectory(), "Music/$name").also { it.parentFile!!.mkdirs() }
        // n counts mono samples at 44100 Hz: 20 minutes gives 20 × 60 × 44100 = 52,920,000
        // samples, or 105,840,000 data bytes.
        val n = minutes * 60 * 44100
        RandomAccessFile(file, "rw").use {
            // A 44-byte PCM WAV header: RIFF size 36 plus the data size, a 16-byte fmt chunk for
            // format 1, one channel, 44100 Hz, 88200 bytes per second, 2-byte frames of 16 bits,
            // then a data chunk of 2n bytes.
            it.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + 2 * n)
                .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(44100).putInt(88200).putShort(2)
                .putShort(16).put("data".toByteArray()).putInt(2 * n).array())
            // setLength stretches the file to its full length without writing any sample data, so
            // even a long song is made quickly.
            it.setLength(44L + 2 * n)
        }
        return app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.path); put("_display_name", name); put("mime_type", "audio/x-wav") })!!
    }

    /**
     * Waits for the fragment tagged MessageDialog and returns it; the test fails if it never
     * appears.
     */
    private fun messageDialog(activity: MainActivity): MessageDialog {
        assertTrue(TestSupport.idleUntil { activity.supportFragmentManager.findFragmentByTag("MessageDialog") != null })
        return activity.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
    }

    /** The app started (by [intent], made once the device is up) with its rewarded ad loaded. */
    private fun start(intent: (() -> Intent)? = null): ActivityController<MainActivity> {
        device()
        // The intent lambda runs only after device(), so the files and media-store entries it
        // names are made once the provider and the media store are ready.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent?.invoke()).setup()
        // Up to 2 s is given for the rewarded ad to load; the result of this wait is not asserted.
        TestSupport.idleUntil(2000) { controller.get().rewardedAd != null }
        return controller
    }

    /** The titles the conversion screen lists, once it is up and its rows are drawn. */
    private fun conversionRows(activity: MainActivity, count: Int): List<String> {
        // Waits until the conversion screen is the main fragment with exactly count rows laid out,
        // so the titles read below are complete.
        assertTrue(TestSupport.idleUntil { (activity.mainFragment as? AudiosToConvertFragment)?.binding?.recyclerView?.childCount == count })
        val rv = (activity.mainFragment as AudiosToConvertFragment).binding!!.recyclerView
        // Titles carry no extension: Morning Walk.wav is listed as Morning Walk.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.row_title).text.toString() }
    }

    /** Lets the conversion end, so no worker outlives the test. */
    private fun awaitConversionEnd(activity: MainActivity) =
        assertTrue(TestSupport.idleUntil(60000) { (activity.mainFragment as? AudiosToConvertFragment)?.binding?.continueButton?.visibility == View.VISIBLE })

    @Test
    fun openFilesFabImportsBothPickedDocumentsWithProgress() {
        val activity = start().get()
        val progress = ArrayList<Pair<Int, Boolean>>()
        // Each progress value is recorded together with whether the wait bar was indeterminate at
        // that moment.
        activity.vm.progress.observeForever { progress.add(it to activity.pleaseWaitProgressFin.indeterminate) }
        (activity.mainFragment as ChooseSongFragment).binding!!.fabOpenSaf.performClick()
        // peek leaves the started intent in the queue, unlike next.
        val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals("audio/*", picker.type)
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        val result = Intent().apply {
            // Both documents come back in ClipData, the form a multiple selection takes; the first
            // item's label is empty.
            clipData = ClipData.newRawUri("", shared("Morning Walk.wav")).apply { addItem(ClipData.Item(shared("Evening Rain.wav"))) }
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result)
        // The wait screen is up as soon as the result arrives.
        assertEquals(View.VISIBLE, activity.pleaseWaitScreen.visibility)
        assertEquals(listOf("Morning Walk", "Evening Rain"), conversionRows(activity, 2))
        // The last progress value is a determinate 100.
        assertEquals(100 to false, progress.last())
        awaitConversionEnd(activity)
    }

    @Test
    fun openFilesDrawerItemOpensThePicker() {
        val activity = start().get()
        // The listener is called directly with the menu item, without opening the drawer.
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_open_files))
        val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals("audio/*", picker.type)
    }

    @Test
    fun audioSharedIntoTheAppIsImportedForConversion() {
        val activity = start { Intent(Intent.ACTION_SEND).setType("audio/x-wav").putExtra(Intent.EXTRA_STREAM, shared("Morning Walk.wav")) }.get()
        assertEquals(listOf("Morning Walk"), conversionRows(activity, 1))
        awaitConversionEnd(activity)
    }

    @Test
    fun audioOpenedFromAnotherAppIsImportedForConversion() {
        // ACTION_VIEW carries the Uri as its data, not as EXTRA_STREAM.
        val activity = start { Intent(Intent.ACTION_VIEW).setDataAndType(shared("Evening Rain.wav"), "audio/x-wav") }.get()
        assertEquals(listOf("Evening Rain"), conversionRows(activity, 1))
        awaitConversionEnd(activity)
    }

    @Test
    fun moreThanFiveSharedFilesGoThroughTheRewardGate() {
        val controller = start()
        val activity = controller.get()
        // Six files, one more than five, so the reward dialog is shown before anything is
        // imported.
        val uris = ArrayList((1..6).map { shared("Song $it.wav") })
        controller.newIntent(Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris))
        TestSupport.idleUntil(1000) { activity.supportFragmentManager.findFragmentByTag("rewardUnlocker") != null }
        val gate = activity.supportFragmentManager.findFragmentByTag("rewardUnlocker") as RewardUnlockDialog
        // While the gate is open nothing is imported, and the song list stays.
        assertTrue(activity.mainFragment is ChooseSongFragment)
        gate.requireView().findViewById<View>(R.id.unlock_reward).performClick()
        assertTrue(TestSupport.idleUntil { (activity.mainFragment as? AudiosToConvertFragment)?.binding != null })
        // Unlocking imports all six, in the order they were shared.
        assertEquals((1..6).map { "Song $it" }, (activity.mainFragment as AudiosToConvertFragment).adapter.songs!!.map { it.title })
        awaitConversionEnd(activity)
    }

    @Test
    fun sharedWhileConvertingYesCancelsTheRunningConversionAndImportsTheNewFile() {
        val controller = start { Intent(Intent.ACTION_SEND).setType("audio/x-wav").putExtra(Intent.EXTRA_STREAM, longSong("Long One.wav")) }
        val activity = controller.get()
        assertEquals(listOf("Long One"), conversionRows(activity, 1))
        // Waits for real progress, between 1 and 99, so the new file arrives in the middle of the
        // conversion.
        assertTrue(TestSupport.idleUntil { AudioCreatorWorker.audioItems[0].progress in 1..99 })
        controller.newIntent(Intent(Intent.ACTION_SEND).setType("audio/x-wav").putExtra(Intent.EXTRA_STREAM, shared("New One.wav")))
        val dialog = messageDialog(activity)
        // The app first asks whether to cancel the current conversion.
        assertEquals(app.getString(R.string.cancel_current_conversion), dialog.messageText)
        dialog.requireView().findViewById<View>(R.id.ok).performClick()
        // The cancelled work ends (its end stored) before the main thread goes on to the new file:
        // an import done sooner is undone by the old worker's late end.
        val end = System.currentTimeMillis() + 20000
        // Polls the WorkManager jobs tagged videoRenderedWorker in real time, every 20 ms for up
        // to 20 s, until every one has reached a finished state.
        while (!WorkManager.getInstance(app).getWorkInfosByTag("videoRenderedWorker").get().all { it.state.isFinished }
            && System.currentTimeMillis() < end) Thread.sleep(20)
        // Only New One is left in the worker's list, so the old item was replaced, not added to.
        assertTrue(TestSupport.idleUntil(20000) { AudioCreatorWorker.audioItems.map { it.title } == listOf("New One") })
        assertEquals(listOf("New One"), conversionRows(activity, 1))
        awaitConversionEnd(activity)
    }

    @Test
    fun sharedWhileConvertingNoKeepsTheRunningConversion() {
        val controller = start { Intent(Intent.ACTION_SEND).setType("audio/x-wav").putExtra(Intent.EXTRA_STREAM, longSong("Long One.wav")) }
        val activity = controller.get()
        assertEquals(listOf("Long One"), conversionRows(activity, 1))
        controller.newIntent(Intent(Intent.ACTION_SEND).setType("audio/x-wav").putExtra(Intent.EXTRA_STREAM, shared("New One.wav")))
        // No answers the question by keeping the running conversion.
        messageDialog(activity).requireView().findViewById<View>(R.id.cancel).performClick()
        // A condition that is never true makes idleUntil run the looper for the whole 1000 ms, so
        // any late reaction would have taken place.
        TestSupport.idleUntil(1000) { false }
        // The held intent is dropped, and the first conversion keeps running with its one row.
        assertNull(activity.pendingIntent)
        assertTrue(ConversionStatus.isRunning(app))
        assertEquals(listOf("Long One"), conversionRows(activity, 1))
        // The person then cancels it, once it shows progress, so no conversion outlives the test.
        assertTrue(TestSupport.idleUntil { AudioCreatorWorker.audioItems[0].progress in 1..99 })
        (activity.mainFragment as AudiosToConvertFragment).binding!!.cancelConversion.performClick()
        // Cancel followed by OK stops the conversion; the test allows up to 20 s for the song list
        // to return with nothing running.
        messageDialog(activity).requireView().findViewById<View>(R.id.ok).performClick()
        assertTrue(TestSupport.idleUntil(20000) { activity.mainFragment is ChooseSongFragment && !ConversionStatus.isRunning(app) })
    }

    @Test
    fun anUnreadableUriIsLeftOutAndTheRestImported() {
        // Kept reads normally, Gone.wav has no file so opening it throws FileNotFoundException,
        // and Cut gets a stream below that breaks off.
        val uris = arrayListOf(shared("Kept.wav"), Uri.parse("content://test.shared.audio/typed/Gone.wav"), shared("Cut.wav"))
        val activity = start {
            // Cut.wav's stream breaks off after 1000 bytes.
            shadowOf(app.contentResolver).registerInputStream(uris[2], object : InputStream() {
                var n = 0
                // Returns 1000 zero bytes, for n from 0 to 999, then throws on the 1001st read.
                override fun read() = if (n++ < 1000) 0 else throw IOException("stream broke off")
            })
            Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }.get()
        // Only Kept is listed, so both failures are left out without stopping the rest of the
        // import.
        assertEquals(listOf("Kept"), conversionRows(activity, 1))
        awaitConversionEnd(activity)
    }

    @Test
    fun anEmptyPickerResultChangesNothing() {
        val activity = start().get()
        // Two seconds of looper time let start-up work settle before the picker is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        (activity.mainFragment as ChooseSongFragment).binding!!.fabOpenSaf.performClick()
        // An OK result with an empty Intent carries neither data nor ClipData.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, Intent())
        TestSupport.idleUntil(1000) { false }
        // The wait screen never appears, and the song list stays.
        assertEquals(View.GONE, activity.pleaseWaitScreen.visibility)
        assertTrue(activity.mainFragment is ChooseSongFragment)
    }

    @Test
    fun cancellingTheRewardGateImportsNothing() {
        val controller = start()
        val uris = ArrayList((1..6).map { shared("Song $it.wav") })
        controller.newIntent(Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris))
        TestSupport.idleUntil(1000) { controller.get().supportFragmentManager.findFragmentByTag("rewardUnlocker") != null }
        controller.get().supportFragmentManager.findFragmentByTag("rewardUnlocker")!!.requireView().findViewById<View>(R.id.cancel_reward).performClick()
        TestSupport.idleUntil(1000) { false }
        assertTrue(controller.get().mainFragment is ChooseSongFragment)
        // currProj/audio under filesDir holds no file, so nothing was copied in; a folder that
        // does not exist passes too, since list() then returns null.
        assertEquals(null, File(app.filesDir, "currProj/audio").list()?.firstOrNull())
    }

    @Test
    fun aSharedFileWithoutMimeTypeTakesTheExtensionOfItsName() {
        // The untyped path makes getType return null, so the extension has to come from the name
        // Night Song.wav.
        val activity = start { Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, shared("Night Song.wav", typed = false)) }.get()
        assertEquals(listOf("Night Song"), conversionRows(activity, 1))
        awaitConversionEnd(activity)
    }

    @Test
    fun aSharedFileUriIsConvertedInPlace() {
        // A file Uri to a WAV in the app's own cache.
        val file = TestSupport.writeWav(File(app.cacheDir, "mine/Own Song.wav"), 0.3)
        val activity = start { Intent(Intent.ACTION_SEND).setType("audio/x-wav").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)) }.get()
        assertEquals(listOf("Own Song"), conversionRows(activity, 1))
        // No copy appears in currProj/audio, because the file is converted where it lies.
        assertEquals(null, File(app.filesDir, "currProj/audio").list()?.firstOrNull())
        awaitConversionEnd(activity)
    }
}
