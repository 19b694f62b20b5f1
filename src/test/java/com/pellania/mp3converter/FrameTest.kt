/*
 * Checks MainActivity's frame under Robolectric: the consent step and the banner on first and
 * later starts, the navigation drawer's items, the Help screen, and the order in which Back closes
 * the row menu and the drawer before it asks to exit. Each test sets up a device with one song,
 * starts the activity and moves the main looper forward. The drawer's slide only moves on when the
 * window is drawn, so frames draws the decor view after every 16 ms step. The exit dialog is found
 * by its fragment tag once posted work has run.
 */
package com.pellania.mp3converter

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import app.dialog.ExitWithAdDialog
import com.google.android.gms.ads.AdView
import com.pellania.mp3converter.fragments.ChooseSongFragment
import com.pellania.mp3converter.fragments.HelpFragment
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
import org.robolectric.annotation.Config
import java.time.Duration

/** MainActivity's frame: first start, the drawer, Help, Back and the exit dialog. */
@RunWith(RobolectricTestRunner::class)
class FrameTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Default shared preferences, where the consent flag gdpr_obtained is kept.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    private fun device() {
        TestSupport.startDevice()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        TestSupport.addSong(app, "Morning Walk.wav", "The Examples", 0.3)
    }

    /**
     * setup runs create, start, post-create, resume and visible, so the returned activity is on
     * screen.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Time passes with the screen drawn each frame, as the device does (the drawer slides while drawn). */
    private fun MainActivity.frames(ms: Long) {
        // The decor view must already be laid out, since createBitmap throws on a width or height
        // of zero.
        val screen = window.decorView
        val canvas = Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))
        // One draw per 16 ms step, about one frame at 60 Hz: 500 ms gives 31 steps, or 496 ms.
        repeat((ms / 16).toInt()) {
            pass(16)
            screen.draw(canvas)
        }
    }

    private fun MainActivity.openDrawer() {
        // After 500 ms of drawn frames the slide has finished, so the drawer reports open.
        drawer.openDrawer(GravityCompat.START)
        frames(500)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun firstStartStoresConsentThenSetsTheBannerInItsContainer() {
        device()
        // Only create runs at first, to show that without stored consent the banner container is
        // still empty.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val activity = controller.get()
        assertEquals(0, activity.adBannerContainer.childCount)
        controller.start().resume().visible()
        pass(100)
        // After start, resume and 100 ms, consent is stored and a visible AdView is the
        // container's first child.
        assertTrue(prefs.getBoolean("gdpr_obtained", false))
        assertTrue(activity.adBannerContainer.getChildAt(0) is AdView)
        assertEquals(View.VISIBLE, activity.adBannerContainer.getChildAt(0).visibility)
    }

    @Test
    @Config(qualifiers = "b+es+419")
    fun aStartInARegionWithoutAThreeLetterCodeSetsTheBannerUpToo() {
        device()
        val activity = start()
        pass(100)
        assertTrue(activity.adBannerContainer.getChildAt(0) is AdView)
    }

    @Test
    fun aLaterStartSetsTheBannerUpAtOnceAndLoadsTheNativeAndInterstitialAds() {
        device()
        // With consent already stored, create alone puts the banner into its container.
        prefs.edit().putBoolean("gdpr_obtained", true).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val activity = controller.get()
        assertTrue(activity.adBannerContainer.getChildAt(0) is AdView)
        controller.start().resume().visible()
        val songs = activity.mainFragment as ChooseSongFragment
        // Once running, the list shows the one song, and both the native and the interstitial ad
        // have loaded.
        assertTrue(TestSupport.idleUntil { songs.adapter.itemCount == 1 && activity.nativeAd != null && activity.interstitialAd != null })
    }

    /**
     * Opens the drawer, runs the item as a tap would, then lets the drawer slide shut and checks
     * that it has closed.
     */
    private fun MainActivity.fromDrawer(item: Int) {
        openDrawer()
        navView.menu.performIdentifierAction(item, 0)
        frames(500)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun theDrawerOpensMyAudiosHelpAndThePickerAndClosesAfterEach() {
        device()
        val activity = start()
        activity.fromDrawer(R.id.nav_my_audios)
        assertTrue(TestSupport.idleUntil { activity.mainFragment is MyAudiosFragment })
        // Back from My Audios returns to the song list.
        activity.onBackPressed()
        assertTrue(TestSupport.idleUntil { activity.mainFragment is ChooseSongFragment })

        activity.fromDrawer(R.id.nav_help)
        assertTrue(TestSupport.idleUntil { activity.mainFragment is HelpFragment })
        // The Help text must equal the string resource and be really shown, not only set.
        val help = activity.mainFragment!!.requireView().findViewById<TextView>(R.id.help_text)
        assertEquals(activity.getString(R.string.help_text), help.text.toString())
        assertTrue(help.isShown)
        activity.onBackPressed()
        assertTrue(TestSupport.idleUntil { activity.mainFragment is ChooseSongFragment })

        activity.fromDrawer(R.id.nav_open_files)
        // The Open files item starts the document picker for any audio type, with multiple
        // selection allowed.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals("audio/*", picker.type)
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
    }

    private fun MainActivity.exitDialog(): ExitWithAdDialog? {
        // A dialog fragment is added only when its transaction runs, so posted work gets 100 ms
        // before the lookup.
        pass(100)
        return supportFragmentManager.findFragmentByTag("ExitWithAdDialog") as ExitWithAdDialog?
    }

    @Test
    fun backClosesTheRowMenuThenTheDrawerThenAsksToExitAndYesFinishes() {
        device()
        val activity = start()
        val songs = activity.mainFragment as ChooseSongFragment
        // Exactly one row, the single song that device adds.
        assertTrue(TestSupport.idleUntil { songs.binding!!.recyclerView.childCount == 1 })
        // The row's more button opens the contextual menu, and Back must close it without asking
        // to exit.
        songs.binding!!.recyclerView.getChildAt(0).findViewById<View>(R.id.row_show_more).performClick()
        pass(300)
        activity.onBackPressed()
        pass(300)
        assertEquals(View.GONE, activity.contextualMenuBg.visibility)
        assertNull(activity.exitDialog())

        activity.openDrawer()
        // With the drawer open, Back closes it, and frames lets the slide finish.
        activity.onBackPressed()
        activity.frames(500)
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START))
        assertNull(activity.exitDialog())

        // With nothing left to close, Back shows the exit dialog with its message and Yes and No
        // buttons.
        activity.onBackPressed()
        val exit = activity.exitDialog()!!.requireView()
        assertEquals(activity.getString(R.string.exit_confirmation), exit.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("Yes", exit.findViewById<TextView>(R.id.ok).text.toString())
        assertEquals("No", exit.findViewById<TextView>(R.id.cancel).text.toString())
        // Yes finishes the activity.
        exit.findViewById<View>(R.id.ok).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noInTheExitDialogKeepsTheActivity() {
        device()
        val activity = start()
        activity.onBackPressed()
        // No dismisses the dialog and keeps the song list.
        activity.exitDialog()!!.requireView().findViewById<View>(R.id.cancel).performClick()
        assertNull(activity.exitDialog())
        assertFalse(activity.isFinishing)
        assertTrue(activity.mainFragment is ChooseSongFragment)
        // A later Back asks again, so No did not turn the dialog off.
        activity.onBackPressed()
        assertTrue(activity.exitDialog() != null)
    }
}
