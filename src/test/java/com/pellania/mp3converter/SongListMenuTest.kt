/*
 * Drives the song list's row menu under Robolectric: opening and placing it, closing it, and each
 * entry (Convert, Play, Share, Details). songList seeds two wav songs, starts the activity and
 * stores the Uri of "Morning Walk" in songUri. play and the failure test register Robolectric
 * player data against that Uri, so songList must run first. Menu entries are children of the
 * activity's rvContextualMenu and are found by their label text. pass moves the main looper's
 * clock forward so posted work runs before each assertion.
 */
package com.pellania.mp3converter

import android.Manifest
import android.app.Application
import android.content.ContentUris
import android.content.Intent
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.dialog.AudioDetailsFragment
import app.dialog.PlayerDialogFragment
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.time.Duration

/** The song list's row menu and what it runs. */
@RunWith(RobolectricTestRunner::class)
class SongListMenuTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Uri.EMPTY until songList sets it to the media row of "Morning Walk"; play, the fallback test
     * and the share test compare against it.
     */
    private var songUri: Uri = Uri.EMPTY

    /** The song list with "Morning Walk" (2 s) and "Evening Rain" loaded. */
    private fun songList(): Pair<MainActivity, ChooseSongFragment> {
        TestSupport.startDevice()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        TestSupport.addSong(app, "Evening Rain.wav", "Sample Band", 0.3)
        // addSong returns the row id, and appending it to the external audio Uri gives the content
        // Uri the app uses for this song.
        val id = TestSupport.addSong(app, "Morning Walk.wav", "The Examples", 2.0)
        songUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val songs = activity.mainFragment as ChooseSongFragment
        // Both rows must be laid out before tests reach them through
        // findViewHolderForAdapterPosition.
        assertTrue(TestSupport.idleUntil { songs.binding!!.recyclerView.childCount == 2 })
        return activity to songs
    }

    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * !! fails the test if that position has no bound view holder.
     */
    private fun ChooseSongFragment.row(position: Int) = binding!!.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    /** Opens the row menu of [position]; returns the labels it shows. */
    private fun MainActivity.openMenu(songs: ChooseSongFragment, position: Int): List<String> {
        songs.row(position).findViewById<View>(R.id.row_show_more).performClick()
        // Lets the menu fill before its labels are read.
        pass(300)
        // Labels come back in display order, so tests can assert the exact menu.
        return (0 until rvContextualMenu.childCount).map { rvContextualMenu.getChildAt(it).findViewById<TextView>(R.id.text).text.toString() }
    }

    private fun MainActivity.choose(label: String) {
        val list = rvContextualMenu
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text).text == label }.performClick()
        // Gives the chosen entry's action time to run, such as showing a dialog or starting an
        // activity.
        pass(300)
    }

    /** Plays "Morning Walk" from its row menu, the player reading it as [ms] long; returns the player. */
    private fun MainActivity.play(songs: ChooseSongFragment, ms: Int): PlayerDialogFragment {
        // Both registrations must come before the Play tap: MediaPlayer needs the media info to
        // prepare the source, and MediaMetadataRetriever supplies the duration from metadata.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, songUri), ShadowMediaPlayer.MediaInfo(ms, 0))
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, songUri), MediaMetadataRetriever.METADATA_KEY_DURATION, "$ms")
        // Position 1 is the row of "Morning Walk" in the list as loaded, as the Convert test
        // confirms.
        openMenu(songs, 1)
        choose("Play")
        return supportFragmentManager.findFragmentByTag("PlayerDialog") as PlayerDialogFragment
    }

    /** A finger tap in the middle of [view], through its touch handling. */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        // DOWN then UP at the same point, 50 ms apart, go through dispatchTouchEvent, so the
        // view's own touch handling sees a tap; performClick would skip that handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Lets a click that the touch handling posts run before the caller checks the result.
        pass(100)
    }

    /**
     * Fills this Rect with the view's bounds relative to root, from both screen positions. For
     * example, a 200x60 view at (10,300) inside a root at (0,80) gives (10,220,210,280).
     */
    private fun Rect.of(view: View, root: View): Rect {
        val at = IntArray(2)
        val rootAt = IntArray(2)
        view.getLocationOnScreen(at)
        root.getLocationOnScreen(rootAt)
        set(at[0] - rootAt[0], at[1] - rootAt[1], at[0] - rootAt[0] + view.width, at[1] - rootAt[1] + view.height)
        return this
    }

    @Test
    fun theMoreButtonOpensTheRowMenuAtTheRowAndConvertConvertsThatSong() {
        val (activity, songs) = songList()
        assertEquals(listOf("Convert", "Play", "Share", "Details"), activity.openMenu(songs, 1))
        assertEquals(View.VISIBLE, activity.contextualMenuBg.visibility)
        val row = Rect().of(songs.row(1), activity.findViewById(R.id.content_main))
        val at = activity.rvContextualMenu.layoutParams as android.view.ViewGroup.MarginLayoutParams
        // The menu's top margin must fall within the row's vertical span in content_main
        // coordinates, so the menu opens at the row that was tapped.
        assertTrue("menu top ${at.topMargin} in row $row", at.topMargin in row.top..row.bottom)

        activity.choose("Convert")
        assertEquals(View.GONE, activity.contextualMenuBg.visibility)
        assertTrue(TestSupport.idleUntil { activity.mainFragment is AudiosToConvertFragment })
        // The conversion list holds only the song whose menu was used.
        assertEquals(listOf("Morning Walk"), AudioCreatorWorker.audioItems.map { it.title })
        val conversion = activity.mainFragment as AudiosToConvertFragment
        assertTrue(TestSupport.idleUntil(60000) { conversion.binding?.continueButton?.visibility == View.VISIBLE })
    }

    @Test
    fun theRowMenuClosesOnATapOutsideOrBackAndOpensAgain() {
        val (activity, songs) = songList()
        activity.openMenu(songs, 0)
        // A tap on the dim background outside the menu closes it.
        tap(activity.contextualMenuBg)
        assertEquals(View.GONE, activity.contextualMenuBg.visibility)
        activity.openMenu(songs, 1)
        // Back closes the open menu instead of leaving the activity.
        activity.onBackPressed()
        pass(300)
        assertEquals(View.GONE, activity.contextualMenuBg.visibility)
        // Reopening after both ways of closing still shows all four entries.
        assertEquals(4, activity.openMenu(songs, 0).size)
        tap(activity.contextualMenuBg)
        assertEquals(View.GONE, activity.contextualMenuBg.visibility)
        // None of these taps or backs reached the exit dialog.
        assertNull(activity.supportFragmentManager.findFragmentByTag("ExitWithAdDialog"))
    }

    @Test
    fun playShowsThePlayerThatPlaysPausesSeeksAndRewindsAtTheEnd() {
        val (activity, songs) = songList()
        val player = activity.play(songs, 2000)
        val view = player.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertEquals("Morning Walk", text(R.id.player_title))
        // 2000 ms shows as "0:02", and playback starts as soon as the dialog opens.
        assertEquals("0:02", text(R.id.player_tot_time))
        assertTrue(player.mediaPlayer!!.isPlaying)

        view.findViewById<View>(R.id.player_play_pause).performClick()
        assertTrue(!player.mediaPlayer!!.isPlaying)
        val slider = view.findViewById<SeekBar>(R.id.player_slider)
        val now = SystemClock.uptimeMillis()
        // Dragged to 1083 of 2000 ms, off the player's 10 ms ticks: Robolectric's player, unlike a
        // device, reports the old position until a seek completes, which a tick at the very end would read.
        val x = slider.paddingLeft + (slider.width - slider.paddingLeft - slider.paddingRight) * 0.55f
        // The three events go straight to the SeekBar's onTouchEvent: down at x 0, then move and
        // up at x. The SeekBar takes its progress from the final position, as in a drag.
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x)) {
            slider.onTouchEvent(MotionEvent.obtain(now, now, action, at, slider.height / 2f, 0))
        }
        pass(10)
        assertEquals(1083, slider.progress)
        assertEquals(1083, player.mediaPlayer!!.currentPosition)
        // 1083 ms shows as "0:01", the remaining fraction of a second not counted.
        assertEquals("0:01", text(R.id.player_curr_time))

        view.findViewById<View>(R.id.player_play_pause).performClick()
        assertTrue(player.mediaPlayer!!.isPlaying)
        // From 1083 ms, 1500 ms more passes the 2000 ms end, so the player stops and rewinds to 0,
        // and the slider and time text follow.
        pass(1500)
        assertTrue(!player.mediaPlayer!!.isPlaying)
        assertEquals(0, player.mediaPlayer!!.currentPosition)
        assertEquals(0, slider.progress)
        assertEquals("0:00", text(R.id.player_curr_time))
    }

    @Test
    fun thePlayersTimeInTheLastHalfSecondOfAMinuteShowsTheNextMinute() {
        val (activity, songs) = songList()
        val player = activity.play(songs, 61000)
        // 59600 ms is within the last half second of the first minute, so the time rounds up to
        // "1:00".
        player.mediaPlayer!!.seekTo(59600)
        pass(20)
        assertEquals("1:00", player.requireView().findViewById<TextView>(R.id.player_curr_time).text.toString())
    }

    @Test
    fun whenThePlayerCannotOpenTheSongTheExternalPlayerGetsIt() {
        val (activity, songs) = songList()
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, songUri), IOException("cannot open"))
        activity.openMenu(songs, 1)
        activity.choose("Play")
        assertNull(activity.supportFragmentManager.findFragmentByTag("PlayerDialog"))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_VIEW, started.intent.action)
        assertEquals("audio/*", started.intent.type)
        assertEquals(songUri, started.intent.data)
    }

    @Test
    fun detailsShowTheSongsFieldsEachInItsOwnView() {
        val (activity, songs) = songList()
        activity.openMenu(songs, 1)
        activity.choose("Details")
        val details = activity.supportFragmentManager.findFragmentByTag("AudioDetails") as AudioDetailsFragment
        val view = details.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        // addSong places songs under Music/ in external storage, so this is the row's file path.
        val file = File(Environment.getExternalStorageDirectory(), "Music/Morning Walk.wav")
        assertEquals("Morning Walk", text(R.id.detail_title))
        assertEquals("The Examples", text(R.id.detail_artist))
        assertEquals(file.path, text(R.id.detail_path))
        // Only the shape is checked, two-digit, two-digit and four-digit parts then a time,
        // because the value depends on when the row was inserted.
        assertTrue(text(R.id.detail_date_added), Regex("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d").matches(text(R.id.detail_date_added)))
        assertEquals("31.3 KB", text(R.id.details_size))
        assertEquals("audio/x-wav", text(R.id.details_mime))
        assertEquals("00:00:02", text(R.id.details_duration))
    }

    @Test
    fun shareOffersAChooserForTheSongsContentUri() {
        val (activity, songs) = songList()
        activity.openMenu(songs, 1)
        activity.choose("Share")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("audio/*", send.type)
        assertEquals(songUri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }
}
