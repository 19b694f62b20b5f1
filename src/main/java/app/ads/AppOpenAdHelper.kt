/*
 * Keeps at most one loaded app-open ad for MainActivity and shows each one only once. loadAd
 * starts a request only when none is pending and none is held, and the load callback stores the ad
 * and clears loading on either outcome. showAdIfAvailable takes the stored ad, clears the field,
 * and calls onDone when the ad closes, when it fails to show, or at once when nothing is loaded.
 * The companion's flags are static, so every helper instance shares them.
 */
package app.ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.pellania.mp3converter.MainActivity

/**
 * The app-open ad: MainActivity loads it when the app is left and shows it on the next return.
 * The two flags keep it from showing on the return from an app or picker that the app opened.
 */
class AppOpenAdHelper(private val activity: MainActivity) {
    private var appOpenAd: AppOpenAd? = null
    /**
     * True from the moment a request starts until its callback fires.
     */
    private var loading = false

    val isAdReady: Boolean
        get() = appOpenAd != null

    fun loadAd() {
        // A second call while a load is pending, or while an ad is held, does nothing.
        if (loading || isAdReady) return
        loading = true
        AppOpenAd.load(activity, AD_UNIT_ID, AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(appOpenAd: AppOpenAd) {
                    // The field is qualified because the parameter has the same name and shadows
                    // it.
                    this@AppOpenAdHelper.appOpenAd = appOpenAd
                    loading = false
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Only the flag is cleared, so a later loadAd may try again while appOpenAd
                    // stays null.
                    loading = false
                }
            })
    }

    /** Shows the ad if one is loaded; onDone runs once it is closed, or at once without an ad. */
    fun showAdIfAvailable(onDone: () -> Unit) {
        val ad = appOpenAd
        if (ad == null) {
            onDone()
            return
        }
        // An ad is shown once, so it is dropped here and a new one loads on the next leave.
        appOpenAd = null
        // The callback is set before show, so both a dismissal and a failed show end in onDone.
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                onDone()
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                onDone()
            }
        })
        ad.show(activity)
    }

    companion object {
        /** The app-open ad unit (the ad SDK here is a stand-in). */
        private const val AD_UNIT_ID = "stand-in-app-open"

        /** Set when the app opens an external app or picker: its return shows no app-open ad. */
        @JvmField
        var awaitingExternalResult = false

        /** Set on each stop; a second stop after an external launch clears awaitingExternalResult. */
        @JvmField
        var hasStopped = false
    }
}
