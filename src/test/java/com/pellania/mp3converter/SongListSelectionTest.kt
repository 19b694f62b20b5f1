/*
 * Robolectric tests that start the real MainActivity with generated songs, then tap rows, row
 * circles, menu items and the reward dialog. After each step they read the check boxes, the
 * adapter's selectedCount, menu visibility and the check button. songList prepares the device and
 * waits for both the rows and activity.rewardedAd before handing back the activity and its
 * ChooseSongFragment. Every read and tap goes through row, which scrolls a position into view
 * first. Menu actions are sent only after a 1000 ms pass, because while the please-wait overlay
 * shows they only raise a toast.
 */
package com.pellania.mp3converter

import android.Manifest
import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.SearchView
import app.dialog.RewardUnlockDialog
import com.pellania.mp3converter.fragments.ChooseSongFragment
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Selecting songs on the song list: toggles, select all, the reward gate. */
@RunWith(RobolectricTestRunner::class)
class SongListSelectionTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The song list with [count] songs loaded and a rewarded ad at hand. */
    private fun songList(count: Int): Pair<MainActivity, ChooseSongFragment> {
        // startDevice must run before the activity is built, because it clears library singletons
        // left by earlier tests and registers the providers that the song query reads.
        TestSupport.startDevice()
        // Granting these before start lets the list load at once instead of showing the folder
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        // At the default 8000 Hz, 0.3 s gives 2400 samples, or 4800 bytes of sound.
        for (i in 1..count) TestSupport.addSong(app, "Song $i.wav", "Artist", 0.3)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val songs = activity.mainFragment as ChooseSongFragment
        // The reward tests need rewardedAd as well as the rows. idleUntil gives false after its 10
        // s timeout, and that fails the assertion here.
        assertTrue(TestSupport.idleUntil { songs.adapter.itemCount == count && activity.rewardedAd != null })
        return activity to songs
    }

    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The row at [position], scrolled onto the screen. */
    private fun ChooseSongFragment.row(position: Int): View {
        val list = binding!!.recyclerView
        // Scrolling only requests a layout, so the holder exists only after the looper has run.
        // The !! below relies on this wait.
        list.scrollToPosition(position)
        assertTrue(TestSupport.idleUntil { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun ChooseSongFragment.checked(position: Int) = row(position).findViewById<CheckBox>(R.id.row_checkbox).isChecked

    private fun ChooseSongFragment.menuItem(id: Int) = menu!!.findItem(id)

    /**
     * The 100 ms pass lets the dialog's transaction commit. The cast throws when no dialog carries
     * that tag, which fails the test.
     */
    private fun MainActivity.unlocker(): RewardUnlockDialog {
        pass(100)
        return supportFragmentManager.findFragmentByTag("rewardUnlocker") as RewardUnlockDialog
    }

    @Test
    fun aRowOrCircleTapTogglesItsSongAndTheMenuAndCheckButtonFollow() {
        val (_, songs) = songList(2)
        val fab = songs.binding!!.fabCheck
        assertFalse(fab.isEnabled)
        songs.row(0).performClick()
        assertTrue(songs.checked(0))
        assertTrue(fab.isEnabled)
        songs.row(1).findViewById<View>(R.id.row_circle_bg).performClick()
        assertTrue(songs.checked(1))
        // When both of two rows are selected, select all is hidden and deselect all is shown.
        // Unchecking one row brings select all back.
        assertFalse(songs.menuItem(R.id.action_select_all).isVisible)
        assertTrue(songs.menuItem(R.id.action_deselect_all).isVisible)
        songs.row(0).findViewById<View>(R.id.row_circle_bg).performClick()
        assertFalse(songs.checked(0))
        assertTrue(songs.menuItem(R.id.action_select_all).isVisible)
        songs.row(1).performClick()
        assertEquals(0, songs.adapter.selectedCount)
        assertFalse(fab.isEnabled)

        // Waits until the overlay is gone, so the menu actions below act instead of only raising a
        // toast.
        pass(1000)
        songs.onOptionsItemSelected(songs.menuItem(R.id.action_select_all))
        assertTrue(songs.checked(0) && songs.checked(1) && fab.isEnabled)
        assertTrue(songs.menuItem(R.id.action_deselect_all).isVisible)
        songs.onOptionsItemSelected(songs.menuItem(R.id.action_deselect_all))
        assertFalse(songs.checked(0) || songs.checked(1) || fab.isEnabled)
        assertTrue(songs.menuItem(R.id.action_select_all).isVisible)
    }

    @Test
    fun theSixthSelectionGoesThroughTheRewardGateAndUnlockKeepsIt() {
        val (activity, songs) = songList(6)
        // The sixth tap opens the dialog. Unlock keeps that selection and stores a grant time
        // above zero.
        for (i in 0..5) songs.row(i).performClick()
        activity.unlocker().view!!.findViewById<View>(R.id.unlock_reward).performClick()
        pass(100)
        assertNull(activity.supportFragmentManager.findFragmentByTag("rewardUnlocker"))
        assertEquals(6, songs.adapter.selectedCount)
        assertTrue(songs.checked(5))
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("rwdLastGrantedTime", 0) > 0)
    }

    @Test
    fun cancelAtTheRewardGateUndoesTheSixthSelection() {
        val (activity, songs) = songList(7)
        // The sixth tap lands on position 4, so cancel undoes that tap. Five rows stay selected, 4
        // is unchecked and 6 stays checked.
        for (i in listOf(0, 1, 2, 3, 6, 4)) songs.row(i).performClick()
        activity.unlocker().view!!.findViewById<View>(R.id.cancel_reward).performClick()
        pass(100)
        assertEquals(5, songs.adapter.selectedCount)
        assertFalse(songs.checked(4))
        assertTrue(songs.checked(6))
    }

    @Test
    fun selectAllOnMoreThanFiveSongsSelectsFiveThenAllAfterTheReward() {
        val (activity, songs) = songList(7)
        pass(1000)
        // With 7 rows, select all checks positions 0 to 4 and opens the dialog. Unlocking then
        // checks 5 and 6 as well.
        songs.onOptionsItemSelected(songs.menuItem(R.id.action_select_all))
        val unlocker = activity.unlocker()
        assertEquals(5, songs.adapter.selectedCount)
        assertFalse(songs.checked(5))
        unlocker.view!!.findViewById<View>(R.id.unlock_reward).performClick()
        pass(100)
        assertEquals(7, songs.adapter.selectedCount)
        assertTrue(songs.checked(5) && songs.checked(6))
        assertTrue(songs.menuItem(R.id.action_deselect_all).isVisible)
    }

    @Test
    fun menuActionsWaitForThePleaseWaitOverlayOnlyWhileItIsThere() {
        val (activity, songs) = songList(2)
        (songs.menuItem(R.id.action_search).actionView as SearchView).setQuery("Song 2", false)
        // This is sent while the overlay from the query change still shows, so only the
        // please-wait toast appears and nothing is selected.
        songs.onOptionsItemSelected(songs.menuItem(R.id.action_select_all))
        assertEquals(activity.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast())
        assertEquals(0, songs.adapter.selectedCount)
        // "Song 2" leaves one row, and once the overlay is gone select all selects just that
        // filtered row.
        assertTrue(TestSupport.idleUntil { songs.adapter.itemCount == 1 })
        pass(1000)
        assertEquals(View.GONE, activity.pleaseWaitScreen.visibility)
        songs.onOptionsItemSelected(songs.menuItem(R.id.action_select_all))
        assertEquals(1, songs.adapter.selectedCount)
    }
}
