/*
 * Exercises the My audios screen under Robolectric: listing, playing, sharing, searching,
 * multi-select, delete, rename, details, and arriving there after a conversion. Audios come from
 * two places. Some are media-store rows under Music/Mp3 Converter/ with a real file behind each,
 * and some are plain files in the app's external my_audios folder. Each test seeds one or both,
 * then opens the screen through the drawer. Changes to media-store rows wait for an IntentSender
 * consent request, which allowRequest answers, while app-folder files are changed directly with no
 * request. Every test calls device() first so the permissions are held before the activity starts.
 */
package com.pellania.mp3converter

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import app.dialog.AudioDetailsFragment
import app.dialog.PlayerDialogFragment
import app.dialog.RenameAudioDialog
import com.google.android.material.navigation.NavigationView
import com.pellania.mp3converter.fragments.AudiosToConvertFragment
import com.pellania.mp3converter.fragments.ChooseSongFragment
import com.pellania.mp3converter.fragments.MyAudiosFragment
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
import org.robolectric.fakes.RoboIntentSender
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.MediaStoreProvider
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyAudiosTest {
    /**
     * The Robolectric application, shared by the file helpers and the content resolver calls.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so every access resolves the external files directory
     * again; the folder itself is created by appFile, not here.
     */
    private val appFolder get() = File(app.getExternalFilesDir(null), "my_audios")

    private fun device() {
        TestSupport.startDevice()
        // Granted after TestSupport.startDevice and before any activity is built, so the screens
        // find audio and notification permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
    }

    /** A converted file the app published: its media row under Music/Mp3 Converter/, added at [addedAt] (s). */
    private fun converted(name: String, addedAt: Long): Uri {
        // The file is written before its row is inserted, so the _data column points at an
        // existing 100-byte file; tests later check this file to see whether a delete or rename
        // reached the disk.
        val file = musicFile(name)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(100))
        // insert returns the new row's content Uri, and !! fails the test at once if the resolver
        // refuses the row; date_added sets the newest-first order the listing test checks.
        return app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", file.path); put("_display_name", name); put("artist", "The Examples")
            put("relative_path", "Music/Mp3 Converter/"); put("mime_type", "audio/mpeg"); put("date_added", addedAt)
        })!!
    }

    /**
     * The same location that converted writes into _data, so tests can check the file from outside
     * the app.
     */
    private fun musicFile(name: String) = File(Environment.getExternalStorageDirectory(), "Music/Mp3 Converter/$name")

    /** A converted file the media store did not take, kept in the app's folder. */
    private fun appFile(name: String) = File(appFolder.also { it.mkdirs() }, name).also { it.writeBytes(ByteArray(100)) }

    /** The app started and My audios opened from the drawer, once its list holds [count] rows. */
    private fun myAudios(count: Int): Pair<MainActivity, MyAudiosFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Calls the navigation listener directly with the My audios item, as a drawer tap would,
        // without opening the drawer.
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_my_audios))
        // Waits until the adapter holds exactly count rows and the last one has a bound view
        // holder, so row() and titles() can read every position; the empty case is waited for
        // separately in its own test.
        assertTrue(TestSupport.idleUntil { (activity.mainFragment as? MyAudiosFragment)?.adapter?.itemCount == count && row(activity.mainFragment as MyAudiosFragment, count - 1) != null })
        return activity to activity.mainFragment as MyAudiosFragment
    }

    /**
     * Null when that position has no bound view holder yet, so callers either wait for non-null or
     * use !!.
     */
    private fun row(my: MyAudiosFragment, position: Int) = my.binding!!.recyclerView.findViewHolderForAdapterPosition(position)?.itemView

    /**
     * Reads every row's shown title, so all rows must be laid out; the title has no extension, so
     * "Kept Here.m4a" reads as "Kept Here".
     */
    private fun titles(my: MyAudiosFragment) = (0 until my.adapter.itemCount).map { row(my, it)!!.findViewById<TextView>(R.id.audio_title).text.toString() }

    /**
     * Moves the main looper's clock forward by ms and runs everything due in that window, so
     * posted clicks and menu work complete before the next assertion.
     */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens the row's "more" menu and taps the entry labelled [label]. */
    private fun rowMenu(activity: MainActivity, my: MyAudiosFragment, position: Int, label: String) {
        row(my, position)!!.findViewById<View>(R.id.show_more).performClick()
        // Gives the menu time to fill rvContextualMenu before its entries are searched by label.
        pass(500)
        val menu = activity.rvContextualMenu
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { it.findViewById<TextView>(R.id.text).text == label }.performClick()
        pass(500)
    }

    /** What the system's consent screen does when the person allows the last media store request. */
    private fun allowRequest(activity: MainActivity) {
        // Holds the most recent startIntentSenderForResult call, with its request code and
        // IntentSender.
        val request = shadowOf(activity).lastIntentSenderRequest
        // Approving the intent saved in the request's PendingIntent lets the provider apply the
        // pending delete or write first, so the change is already in the store when the app's
        // result callback runs.
        MediaStoreProvider.approve(app, shadowOf((request.intentSender as RoboIntentSender).pendingIntent).savedIntent)
        // Dispatching RESULT_OK through the registry calls the app's launcher callback as if the
        // person had tapped Allow.
        activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent())
    }

    /**
     * In multi-select the action bar title is the counter, such as "2 selected"; it goes back to
     * the screen name when selection ends.
     */
    private fun selectionTitle(activity: MainActivity) = activity.supportActionBar!!.title.toString()

    @Test
    fun listsTheConvertedAudiosNewestFirstWithTheirBadges() {
        device()
        appFile("Kept Here.m4a")
        converted("Older One.mp3", 1000)
        // Dates 1000 and 2000 put "Newer One" above "Older One" in the list.
        converted("Newer One.mp3", 2000)
        // This wav lies outside Music/Mp3 Converter/, so it is never listed and the screen holds 3
        // rows, not 4.
        TestSupport.addSong(app, "Not Converted.wav", "Elsewhere")
        val (_, my) = myAudios(3)
        // The app-folder file comes first, then the media rows by date_added descending.
        assertEquals(listOf("Kept Here", "Newer One", "Older One"), titles(my))
        // Each badge shows the file's extension without the dot.
        assertEquals(listOf("m4a", "mp3", "mp3"), (0..2).map { row(my, it)!!.findViewById<TextView>(R.id.row_extension).text.toString() })
        assertEquals(View.GONE, my.binding!!.noAudiosMessage.visibility)
    }

    @Test
    fun withoutConvertedAudiosTheNoAudiosTextShows() {
        device()
        TestSupport.addSong(app, "Not Converted.wav", "Elsewhere")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_my_audios))
        // Waits on the message's visibility instead of using myAudios, which needs at least one
        // row to wait for.
        assertTrue(TestSupport.idleUntil { (activity.mainFragment as? MyAudiosFragment)?.binding?.noAudiosMessage?.visibility == View.VISIBLE })
        assertEquals(0, (activity.mainFragment as MyAudiosFragment).adapter.itemCount)
    }

    @Test
    fun aRowTapPlaysItAndShareSendsItsContentUri() {
        device()
        val uri = converted("First Song.mp3", 1000)
        // Registers a 2000 ms media description for the row's content Uri so Robolectric's
        // MediaPlayer can prepare that source when the row is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(2000, 0))
        val (activity, my) = myAudios(1)
        row(my, 0)!!.performClick()
        assertTrue(TestSupport.idleUntil { activity.supportFragmentManager.findFragmentByTag("PlayerDialog") != null })
        // The player must hold the same media-store Uri that the row was built from.
        assertEquals(uri, (activity.supportFragmentManager.findFragmentByTag("PlayerDialog") as PlayerDialogFragment).track.getMediaStoreUri())
        rowMenu(activity, my, 0, "Share")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and that intent's EXTRA_STREAM
        // is the content Uri, not a file path.
        val stream = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(uri, stream)
    }

    @Test
    fun searchNarrowsTheListAndClearingRestoresIt() {
        device()
        converted("Morning Walk.mp3", 1000)
        converted("Evening Rain.mp3", 2000)
        val (activity, my) = myAudios(2)
        val search = my.menu!!.findItem(R.id.action_search).actionView as SearchView
        // With submit false the filter applies as typed: "walk" matches "Morning Walk" regardless
        // of case, and "Evening Rain" drops out.
        search.setQuery("walk", false)
        assertTrue(TestSupport.idleUntil { my.adapter.itemCount == 1 })
        assertEquals(listOf("Morning Walk"), titles(my))
        // A row inserted while the filter is active must still appear, so the list follows store
        // changes and reapplies the query.
        converted("Walk Again.mp3", 3000)
        assertTrue(TestSupport.idleUntil { my.adapter.itemCount == 2 && row(my, 1) != null })
        // Newest first, "Walk Again" (3000) sits above "Morning Walk" (1000).
        assertEquals(listOf("Walk Again", "Morning Walk"), titles(my))
        // Clearing the query brings back all three rows, and the screen stays on My audios.
        search.setQuery("", false)
        assertTrue(TestSupport.idleUntil { my.adapter.itemCount == 3 })
        assertTrue(activity.mainFragment is MyAudiosFragment)
    }

    @Test
    fun multiSelectFromTheMenuSelectsCountsAndBackLeavesItFirst() {
        device()
        converted("One.mp3", 1000)
        converted("Two.mp3", 2000)
        val (activity, my) = myAudios(2)
        // Menu items are passed straight to onOptionsItemSelected rather than clicked in the
        // toolbar.
        my.onOptionsItemSelected(my.menu!!.findItem(R.id.action_enable_multi_select))
        assertEquals("0 selected", selectionTitle(activity))
        // In selection mode a row tap toggles that row instead of opening the player, as the
        // missing PlayerDialog confirms.
        row(my, 0)!!.performClick()
        assertEquals("1 selected", selectionTitle(activity))
        assertNull(activity.supportFragmentManager.findFragmentByTag("PlayerDialog"))
        my.onOptionsItemSelected(my.menu!!.findItem(R.id.action_select_all))
        assertEquals("2 selected", selectionTitle(activity))
        // Deselect all is offered only once rows are selected.
        assertTrue(my.menu!!.findItem(R.id.action_deselect_all).isVisible)
        my.onOptionsItemSelected(my.menu!!.findItem(R.id.action_deselect_all))
        assertEquals("0 selected", selectionTitle(activity))
        // The first back only leaves selection mode and restores the title; the second back,
        // further down, returns to the song list.
        activity.onBackPressed()
        assertFalse(my.adapter.selectionMode)
        assertEquals(app.getString(R.string.my_audios), selectionTitle(activity))
        assertTrue(activity.mainFragment is MyAudiosFragment)
        activity.onBackPressed()
        assertTrue(TestSupport.idleUntil { activity.mainFragment is ChooseSongFragment })
    }

    @Test
    fun aLongPressStartsMultiSelectWithoutSharing() {
        device()
        converted("One.mp3", 1000)
        val (activity, my) = myAudios(1)
        // A long press enters selection mode without selecting the row, so the counter reads 0. It
        // starts no activity, so no share chooser opens.
        row(my, 0)!!.performLongClick()
        assertTrue(my.adapter.selectionMode)
        assertEquals("0 selected", selectionTitle(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun deleteSelectedRemovesAppFilesAndMediaRowsThroughTheDeleteRequest() {
        device()
        val kept = appFile("Kept Here.mp3")
        converted("Published.mp3", 1000)
        val published = musicFile("Published.mp3")
        val (activity, my) = myAudios(2)
        my.onOptionsItemSelected(my.menu!!.findItem(R.id.action_enable_multi_select))
        my.onOptionsItemSelected(my.menu!!.findItem(R.id.action_select_all))
        // Trash deletes the app-folder file within this call, as the next check shows. The media
        // row needs the delete request, so its file survives until allowRequest approves it.
        my.onOptionsItemSelected(my.menu!!.findItem(R.id.action_trash))
        assertFalse(kept.exists())
        assertTrue(TestSupport.idleUntil { shadowOf(activity).lastIntentSenderRequest != null })
        assertTrue(published.exists())
        allowRequest(activity)
        // After approval both rows are gone and the no-audios message shows.
        assertTrue(TestSupport.idleUntil { my.adapter.itemCount == 0 })
        assertFalse(published.exists())
        assertEquals(View.VISIBLE, my.binding!!.noAudiosMessage.visibility)
    }

    @Test
    fun renameFromTheRowMenuWritesTheMediaRowAfterTheWriteRequest() {
        device()
        converted("First Song.mp3", 1000)
        val (activity, my) = myAudios(1)
        rowMenu(activity, my, 0, "Rename")
        val dialog = activity.supportFragmentManager.findFragmentByTag("AudioName") as RenameAudioDialog
        val input = dialog.requireView().findViewById<EditText>(R.id.input_name)
        // The rename dialog is prefilled with the title without its extension.
        assertEquals("First Song", input.text.toString())
        input.setText("Best Song")
        dialog.requireView().findViewById<View>(R.id.rename_audio).performClick()
        // A media row is renamed only after the write request is approved; the file on disk then
        // takes the new name and keeps .mp3.
        assertTrue(TestSupport.idleUntil { shadowOf(activity).lastIntentSenderRequest != null })
        allowRequest(activity)
        assertTrue(TestSupport.idleUntil { titles(my) == listOf("Best Song") })
        assertTrue(musicFile("Best Song.mp3").exists())
    }

    @Test
    fun renameOfAnAppFolderFileRenamesTheFileDirectly() {
        device()
        appFile("Kept Here.mp3")
        val (activity, my) = myAudios(1)
        rowMenu(activity, my, 0, "Rename")
        val dialog = activity.supportFragmentManager.findFragmentByTag("AudioName") as RenameAudioDialog
        dialog.requireView().findViewById<EditText>(R.id.input_name).setText("Moved Here")
        // An app-folder file is renamed in place and keeps its extension. No consent request is
        // raised, so lastIntentSenderRequest stays null.
        dialog.requireView().findViewById<View>(R.id.rename_audio).performClick()
        assertTrue(TestSupport.idleUntil { titles(my) == listOf("Moved Here") })
        assertEquals(listOf("Moved Here.mp3"), appFolder.list()!!.toList())
        assertNull(shadowOf(activity).lastIntentSenderRequest)
    }

    @Test
    fun deleteFromTheRowMenuRemovesTheAudio() {
        device()
        converted("Keep Me.mp3", 1000)
        converted("Delete Me.mp3", 2000)
        val gone = musicFile("Delete Me.mp3")
        val (activity, my) = myAudios(2)
        // Position 0 is "Delete Me", the newer row, so only it goes and "Keep Me" stays.
        rowMenu(activity, my, 0, "Delete")
        assertTrue(TestSupport.idleUntil { shadowOf(activity).lastIntentSenderRequest != null })
        allowRequest(activity)
        assertTrue(TestSupport.idleUntil { titles(my) == listOf("Keep Me") })
        assertFalse(gone.exists())
    }

    @Test
    fun detailsFromTheRowMenuShowTheAudio() {
        device()
        converted("First Song.mp3", 1000)
        val (activity, my) = myAudios(1)
        rowMenu(activity, my, 0, "Details")
        val details = activity.supportFragmentManager.findFragmentByTag("AudioDetails") as AudioDetailsFragment
        assertEquals("First Song", details.title)
        // The details path is the full file path stored in the row's _data.
        assertEquals(musicFile("First Song.mp3").path, details.path)
    }

    @Test
    fun afterAConversionMyAudiosDetailsShowTheMp3AndBackReturnsToTheSongList() {
        device()
        TestSupport.addSong(app, "Morning Walk.wav", "The Examples", 1.5, 44100)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val songs = activity.mainFragment as ChooseSongFragment
        assertTrue(TestSupport.idleUntil { songs.binding!!.recyclerView.childCount == 1 })
        // Tapping the row's circle selects the song, and the check button starts its conversion.
        songs.binding!!.recyclerView.getChildAt(0).findViewById<View>(R.id.row_circle_bg).performClick()
        songs.binding!!.fabCheck.performClick()
        // The Continue button shows only once the conversion of the 1.5 s wav has finished.
        assertTrue(TestSupport.idleUntil(60000) { (activity.mainFragment as? AudiosToConvertFragment)?.binding?.continueButton?.visibility == View.VISIBLE })
        (activity.mainFragment as AudiosToConvertFragment).binding!!.continueButton.performClick()
        // Continue lands on My audios with the new mp3 as its only row.
        assertTrue(TestSupport.idleUntil { (activity.mainFragment as? MyAudiosFragment)?.adapter?.itemCount == 1 && row(activity.mainFragment as MyAudiosFragment, 0) != null })
        rowMenu(activity, activity.mainFragment as MyAudiosFragment, 0, "Details") // size and duration from the store's scan
        val shown = (activity.supportFragmentManager.findFragmentByTag("AudioDetails") as AudioDetailsFragment)._binding!!
        // The size must equal MainActivity.formatFileSize of the mp3's actual length on disk, and
        // the 1.5 s source shows a duration of 00:00:01.
        assertEquals(MainActivity.formatFileSize(musicFile("Morning Walk.mp3").length()), shown.detailsSize.text.toString())
        assertEquals("00:00:01", shown.detailsDuration.text.toString())
        // Back from a My audios screen reached after a conversion goes to the song list, not to
        // the conversion screen.
        activity.onBackPressed()
        assertTrue(TestSupport.idleUntil { activity.mainFragment is ChooseSongFragment })
    }
}
