/*
 * Drives MainActivity under Robolectric to check when its ads appear: the app-open ad on a return
 * from the background, no app-open ad on the return from the document picker or an external
 * player, and at most one interstitial per interval after a conversion. Each test sets up a device
 * with one media-store song, starts the activity and moves time forward on the main looper with
 * pass. AppOpenAdHelper keeps its flags in static fields that outlive a test, so freshProcess
 * clears them before each one. An isAdReady of true after a stop means an ad is loaded and
 * waiting, and false after the resume means it was shown.
 */
package com.pellania.mp3converter

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentUris
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import app.ads.AppOpenAdHelper
import com.pellania.mp3converter.fragments.AudiosToConvertFragment
import com.pellania.mp3converter.fragments.ChooseSongFragment
import com.pellania.mp3converter.fragments.MyAudiosFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import work.ConversionStatus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

/** The ad flows on their stand-ins. */
@RunWith(RobolectricTestRunner::class)
class FrameAdsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Media-store id of the song that device adds; the external-player test builds the song's
     * content Uri from it.
     */
    private var songId = 0L

    /** A new process: no external app or picker was opened yet. */
    @Before
    fun freshProcess() {
        // These flags are static, so a value left by one test would carry into the next and change
        // whether the app-open ad shows.
        AppOpenAdHelper.awaitingExternalResult = false
        AppOpenAdHelper.hasStopped = false
    }

    /**
     * Grants the audio and notification permissions and adds one song to the media store;
     * consentStored writes the consent flag first, as a later launch would find it.
     */
    private fun device(consentStored: Boolean = false) {
        TestSupport.startDevice()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        songId = TestSupport.addSong(app, "Morning Walk.wav", "The Examples", 0.3)
        if (consentStored) PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gdpr_obtained", true).commit()
    }

    /**
     * Runs the main looper's queued and delayed tasks for ms of simulated time; no real time
     * passes.
     */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The app goes to the background and comes back. */
    private fun ActivityController<MainActivity>.awayAndBack() {
        // Each lifecycle step gets 100 ms for posted work, so the tests can read isAdReady right
        // after the return.
        pause().stop()
        pass(100)
        restart().resume()
        pass(100)
    }

    @Test
    fun returningFromTheBackgroundShowsTheAppOpenAdThenTheBanner() {
        device()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Going to the background leaves an app-open ad ready.
        controller.pause().stop()
        pass(100)
        assertTrue(activity.appOpenAdManager!!.isAdReady)
        controller.restart().resume()
        pass(100)
        // Coming back uses the ad up, and the banner is visible again afterwards.
        assertFalse(activity.appOpenAdManager!!.isAdReady)
        assertEquals(View.VISIBLE, activity.bannerAd!!.visibility)
    }

    @Test
    fun noAppOpenAdOnTheReturnFromThePickerOrTheExternalPlayer() {
        device()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val songs = activity.mainFragment as ChooseSongFragment
        // The song list fills asynchronously, so the test waits until a row is bound before
        // clicking in it.
        assertTrue(TestSupport.idleUntil { songs.binding!!.recyclerView.childCount > 0 })

        // Opening the picker starts an activity for result, and the return from it must not show
        // the ad.
        songs.binding!!.fabOpenSaf.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        controller.awayAndBack()
        // The result is delivered after the return, as the system would; the ad is still ready, so
        // it was not shown.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null)
        assertTrue(activity.appOpenAdManager!!.isAdReady)

        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId)
        // With ShadowMediaPlayer throwing on this Uri, Play ends in an activity started for the
        // song's Uri, which is checked below.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, uri), IOException("cannot open"))
        songs.binding!!.recyclerView.getChildAt(0).findViewById<View>(R.id.row_show_more).performClick()
        pass(300)
        // The Play entry is found by its label, not by its position in the contextual menu.
        val menu = activity.rvContextualMenu
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { it.findViewById<TextView>(R.id.text).text == "Play" }.performClick()
        pass(300)
        assertEquals(uri, shadowOf(activity).nextStartedActivityForResult.intent.data)
        controller.awayAndBack()
        // Returning from the external player also leaves the ad unshown.
        assertTrue(activity.appOpenAdManager!!.isAdReady)

        // A plain trip to the background afterwards shows it, so the skip covered only one return.
        controller.awayAndBack()
        assertFalse(activity.appOpenAdManager!!.isAdReady)
    }

    /** Converts the first song and presses Continue with an interstitial at hand; returns whether it was shown. */
    private fun MainActivity.convertAndContinue(): Boolean {
        val songs = mainFragment as ChooseSongFragment
        assertTrue(TestSupport.idleUntil { songs.binding!!.recyclerView.childCount > 0 })
        songs.binding!!.recyclerView.getChildAt(0).performClick()
        songs.binding!!.fabCheck.performClick()
        assertTrue(TestSupport.idleUntil { mainFragment is AudiosToConvertFragment })
        val conversion = mainFragment as AudiosToConvertFragment
        // An interstitial is at hand when interstitialAd is set or maxInterstitialAd reports
        // ready; once shown, neither holds.
        fun adAtHand() = interstitialAd != null || maxInterstitialAd?.isReady == true
        // Continue appears only after the conversion ends, and the ad must have loaded too, so
        // this wait allows up to 60 s.
        assertTrue(TestSupport.idleUntil(60000) { conversion.binding?.continueButton?.visibility == View.VISIBLE && adAtHand() })
        assertTrue(TestSupport.idleUntil { !ConversionStatus.isRunning(app) }) // the worker has stored its end
        conversion.binding!!.continueButton.performClick()
        // Showing the ad uses it up, so an ad no longer at hand right after the click means
        // Continue showed it.
        val shown = !adAtHand()
        assertTrue(TestSupport.idleUntil { mainFragment is MyAudiosFragment })
        return shown
    }

    @Test
    fun continueAfterAConversionShowsTheInterstitialAtMostOncePerInterval() {
        // Stored consent makes the interstitial load at start, as on a later launch.
        device(consentStored = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.convertAndContinue())
        activity.onBackPressed()
        assertTrue(TestSupport.idleUntil { activity.mainFragment is ChooseSongFragment })
        // The second Continue falls within the same interval, so no interstitial is shown.
        assertFalse(activity.convertAndContinue())
    }
}
