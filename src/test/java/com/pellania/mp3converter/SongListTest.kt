/*
 * Robolectric tests that start the real MainActivity against songs placed by device() and read the
 * song list back as text. rows() turns every adapter position into title, artist and extension,
 * and shows() pumps the main looper until those strings match, comparing titles only when no "|"
 * is given. Permission tests take the request from ShadowActivity and deliver the result by
 * calling onRequestPermissionsResult themselves. chooseFilter and checkedFilter open
 * FilterSongsDialogFragment from the menu. The chosen filter is kept in the default
 * SharedPreferences, so a second start() on the same application restores it.
 */
package com.pellania.mp3converter

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SearchView
import android.widget.TextView
import app.dialog.FilterSongsDialogFragment
import app.dialog.MessageDialog
import com.pellania.mp3converter.fragments.ChooseSongFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The song list screen: list, permission, search and filter. */
@RunWith(RobolectricTestRunner::class)
class SongListTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Each pair is a file name and an artist. With granted false, READ_MEDIA_AUDIO stays denied,
     * so the app takes the folder-prompt path.
     */
    private fun device(vararg songs: Pair<String, String>, granted: Boolean = true) {
        TestSupport.startDevice()
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        for ((name, artist) in songs) TestSupport.addSong(app, name, artist, 0.3)
    }

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The cast throws when the main fragment is not the song list, which fails the test.
     */
    private val MainActivity.songList get() = mainFragment as ChooseSongFragment

    /** The rows on screen as "title|artist|extension". */
    private fun ChooseSongFragment.rows(): List<String> = (0 until adapter.itemCount).map { i ->
        val row = binding!!.recyclerView.findViewHolderForAdapterPosition(i)?.itemView
        // A position whose holder is not bound, for example one scrolled off screen, reads "?" in
        // every field. "Evening Rain.mp3" by "Sample Band" reads "Evening Rain|Sample Band|mp3",
        // and the first test expects a "<unknown>" artist to read as empty.
        listOf(R.id.row_title, R.id.row_artist, R.id.row_extension).joinToString("|") { row?.findViewById<TextView>(it)?.text ?: "?" }
    }

    /** Waits until the rows on screen are [expected] (titles only when no "|" is given). */
    private fun ChooseSongFragment.shows(vararg expected: String) {
        // The titles-only comparison keeps the text before the first "|" of each row, for example
        // "Blue Hour" from "Blue Hour||wav".
        val titlesOnly = expected.none { '|' in it }
        fun now() = rows().map { if (titlesOnly) it.substringBefore('|') else it }
        // The wait's result is ignored so that, on a timeout, the assertEquals below reports the
        // two lists.
        TestSupport.idleUntil { now() == expected.toList() }
        assertEquals(expected.toList(), now())
    }

    /** Time passes on the main thread (animations run). */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun listsTheSongsAToZWithArtistAndExtension() {
        // The songs go in out of order and are expected sorted by title. Every file is WAV data
        // with type audio/x-wav, yet "Evening Rain.mp3" is expected as mp3, so the extension
        // follows the file name.
        device("Morning Walk.wav" to "The Examples", "Blue Hour.wav" to "<unknown>", "Evening Rain.mp3" to "Sample Band")
        val songs = start().songList
        songs.shows("Blue Hour||wav", "Evening Rain|Sample Band|mp3", "Morning Walk|The Examples|wav")
        assertEquals(View.GONE, songs.binding!!.noAudiosMessage.visibility)
    }

    @Test
    fun withNoSongsTheNoAudiosTextShows() {
        device()
        val songs = start().songList
        assertTrue(TestSupport.idleUntil { songs.binding!!.noAudiosMessage.visibility == View.VISIBLE })
        assertEquals(0, songs.adapter.itemCount)
    }

    @Test
    fun withoutPermissionTheFolderPromptAsksAndAGrantLoadsTheList() {
        device("Morning Walk.wav" to "The Examples", granted = false)
        val activity = start()
        val songs = activity.songList
        // Without the permission the folder prompt shows, the filter item is hidden and nothing is
        // loaded.
        pass(100)
        assertEquals(View.VISIBLE, songs.binding!!.audiosFolder.visibility)
        assertFalse(songs.menu!!.findItem(R.id.action_filter_songs).isVisible)
        assertEquals(0, songs.adapter.itemCount)

        songs.binding!!.audiosFolder.performClick()
        // Robolectric only records the request, so the test answers it through
        // onRequestPermissionsResult below.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_MEDIA_AUDIO), request.requestedPermissions)
        // The grant is made in the shadow before the result is delivered, so a permission check
        // made during the callback sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        songs.shows("Morning Walk|The Examples|wav")
        assertEquals(View.GONE, songs.binding!!.audiosFolder.visibility)
        assertTrue(songs.menu!!.findItem(R.id.action_filter_songs).isVisible)
    }

    @Test
    fun aDeniedPermissionShowsTheRationaleWhoseRetryAsksAgain() {
        device("Morning Walk.wav" to "The Examples", granted = false)
        val activity = start()
        val songs = activity.songList
        songs.binding!!.audiosFolder.performClick()
        val first = shadowOf(activity).lastRequestedPermission
        // Reporting that a rationale should be shown sends the denial to the "MessageDialog"
        // rationale rather than leaving the prompt silent.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO, true)
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        pass(100)

        val rationale = activity.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        assertEquals(activity.getString(R.string.audio_permission_rationale), rationale.messageText)
        assertEquals("Retry", rationale.okText)
        rationale.view!!.findViewById<View>(R.id.ok).performClick()
        val again = shadowOf(activity).lastRequestedPermission
        // A different request object shows that Retry asked again rather than reusing the first
        // request.
        assertTrue(again !== first)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        songs.shows("Morning Walk")
    }

    @Test
    fun searchNarrowsTheListAndClearingBringsAllBack() {
        device("Morning Walk.wav" to "The Examples", "Evening Rain.wav" to "Sample Band", "Blue Hour.wav" to "Sample Band")
        val songs = start().songList
        songs.shows("Blue Hour", "Evening Rain", "Morning Walk")
        val search = songs.menu!!.findItem(R.id.action_search)
        // The action view is expanded before the query is set.
        search.expandActionView()
        val view = search.actionView as SearchView
        // "rain" matches one title, and "sample" matches the artist of two songs, so search covers
        // artists too. An empty query restores all three.
        view.setQuery("rain", false)
        songs.shows("Evening Rain")
        view.setQuery("sample", false)
        songs.shows("Blue Hour", "Evening Rain")
        view.setQuery("", false)
        songs.shows("Blue Hour", "Evening Rain", "Morning Walk")
    }

    private fun MainActivity.chooseFilter(radio: Int) {
        // The 1000 ms pass lets the please-wait overlay go, so the menu item opens the dialog. The
        // 100 ms pass afterwards lets the dialog commit before it is looked up by tag.
        pass(1000)
        songList.onOptionsItemSelected(songList.menu!!.findItem(R.id.action_filter_songs))
        pass(100)
        val dialog = supportFragmentManager.findFragmentByTag("FilterSongs") as FilterSongsDialogFragment
        dialog.view!!.findViewById<RadioButton>(radio).performClick()
        // The radio choice takes effect only through ok.
        dialog.view!!.findViewById<View>(R.id.ok).performClick()
    }

    private fun MainActivity.checkedFilter(): Int {
        pass(1000)
        songList.onOptionsItemSelected(songList.menu!!.findItem(R.id.action_filter_songs))
        pass(100)
        val dialog = supportFragmentManager.findFragmentByTag("FilterSongs") as FilterSongsDialogFragment
        val group = dialog.view!!.findViewById<RadioGroup>(R.id.radioButtons)
        // The dialog is dismissed without ok, so reading the checked radio changes nothing.
        return group.checkedRadioButtonId.also { dialog.dismiss() }
    }

    @Test
    fun theFilterListsOnlyTheChosenTypeAndIsKeptAfterARestart() {
        device("One.wav" to "A", "Two.mp3" to "B", "Three.ogg" to "C")
        val activity = start()
        activity.songList.shows("One", "Three", "Two")
        assertEquals(R.id.filter_show_all, activity.checkedFilter())
        activity.chooseFilter(R.id.filter_show_mp3)
        activity.songList.shows("Two")
        // The mp3 choice is stored under "key_fst" as 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("key_fst", -1))

        // A second activity on the same application must rebuild the filtered list and the checked
        // radio from that stored value.
        val again = start()
        again.songList.shows("Two")
        assertEquals(R.id.filter_show_mp3, again.checkedFilter())
    }

    @Test
    fun eachFilterTypeListsItsOwnFiles() {
        // linkedMapOf keeps the order written, so the loop tries the types in that order.
        val types = linkedMapOf(
            R.id.filter_show_mp3 to "mp3", R.id.filter_show_wav to "wav", R.id.filter_show_ogg to "ogg",
            R.id.filter_show_m4a to "m4a", R.id.filter_show_aac to "aac", R.id.filter_show_3gp to "3gp",
            R.id.filter_show_aiff to "aiff", R.id.filter_show_flac to "flac", R.id.filter_show_wma to "wma"
        )
        device(*types.values.map { "Song.$it" to "A" }.toTypedArray())
        val activity = start()
        // Reading the adapter's currentList rather than the screen avoids needing rows to be
        // bound.
        fun listed() = activity.songList.adapter.currentList.map { it.extension }
        // Every title is "Song", so the expected order is the extensions sorted: 3gp, aac, aiff,
        // flac, m4a, mp3, ogg, wav, wma.
        val all = types.values.sorted()
        assertTrue(TestSupport.idleUntil { listed() == all })
        for ((radio, extension) in types) {
            activity.chooseFilter(radio)
            TestSupport.idleUntil { listed() == listOf(extension) }
            assertEquals(listOf(extension), listed())
        }
        activity.chooseFilter(R.id.filter_show_all)
        assertTrue(TestSupport.idleUntil { listed() == all })
    }
}
