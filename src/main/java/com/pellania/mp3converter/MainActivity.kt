/*
 * Hosts the app's single screen: a navigation drawer and a nav-host fragment, plus overlays shared
 * by every fragment (a counted "please wait" screen with a fade animator, and a contextual action
 * menu placed next to a tapped view). It also runs the ads: a banner, an app-open ad checked on
 * resume, interstitial and native loads spaced 50 minutes apart, and a rewarded ad reloaded once
 * 12 hours have passed since the last grant. For audio items it plays them in-app or through
 * another app, shares them and shows their details. Helper listener classes receive this activity
 * and read or write its public fields, so those fields are the state they share. onCreate must run
 * before any other member is used, because it binds the lateinit views and creates the animator,
 * view model and permission helper.
 */
package com.pellania.mp3converter

import android.animation.ValueAnimator
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AppOpenAdHelper
import app.audio.ActivityProgressAction
import app.audio.AdEventListener
import app.audio.AdsInitializer
import app.audio.AudioItem
import app.audio.CollapseAnimationListener
import app.audio.ConsentManager
import app.audio.ImportViewModel
import app.audio.InterstitialInitListener
import app.audio.InterstitialLoadListener
import app.audio.KeyboardVisibilityListener
import app.audio.MainActivityAction
import app.audio.MainActivityCallback
import app.audio.PermissionHelper
import app.audio.RewardedLoadListener
import app.audio.SearchCollapseListener
import app.audio.SearchMenuClickListener
import app.audio.SearchQueryListener
import app.audio.SongItem
import app.audio.ViewHideListener
import app.audio.ui.BaseAudioFragment
import app.dialog.AudioDetailsFragment
import app.dialog.PlayerDialogFragment
import app.dialog.RewardUnlockDialog
import app.ui.adapter.ActionOptionAdapter
import app.util.AppUtils
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.navigation.NavigationView
import com.pellania.mp3converter.myviews.ProgressCircle
import fileio.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The activity is also the drawer's item listener, and it hands each selection to mainFragment.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Restored in onCreate from the "key_fst" preference, with 0 as the default.
     */
    @JvmField var songFilterType = 0

    /**
     * Starts at 3, then onCreate overwrites it from the "rs" preference, which also defaults to 3.
     */
    @JvmField var conversionState = 3
    @JvmField var skipNextQueryText: Boolean = false
    @JvmField var keyboardShown: Boolean = false
    @JvmField var lastAdShownTime: Long = -1

    lateinit var contextualMenuBg: ConstraintLayout
    lateinit var rvContextualMenu: RecyclerView

    /**
     * Receives audio intents, drawer selections, back-press refreshes and the conversion
     * follow-up. Every call on it is null-safe, so those events are dropped while it is null.
     */
    @JvmField var mainFragment: BaseAudioFragment? = null
    /**
     * Set only on a fresh launch (no saved bundle) whose intent has an audio MIME type. A
     * recreated activity therefore does not pick up the same launch intent again.
     */
    @JvmField var pendingIntent: Intent? = null

    @JvmField var rewardedAd: RewardedAd? = null
    @JvmField var bannerAd: AdView? = null
    @JvmField var nativeAd: NativeAd? = null

    /**
     * The loading flags stop a second request from starting while one is still in flight.
     */
    @JvmField var bannerLoading: Boolean = false
    @JvmField var adsInitialized: Boolean = false
    @JvmField var rewardedLoading: Boolean = false

    /**
     * 43200 seconds. onResume compares this with the seconds elapsed since lastRewardGrantedTime.
     */
    private val rewardIntervalSeconds: Int = 12 * 3600

    /**
     * Stored by runAfterRewardedAd while a rewarded load is still running, so the caller gets its
     * answer once loading ends.
     */
    @JvmField var pendingRewardCallback: ((Boolean) -> Unit)? = null

    /**
     * A value of 0 means it has not been read yet. onResume then loads it from the
     * "rwdLastGrantedTime" preference.
     */
    @JvmField var lastRewardGrantedTime: Long = 0

    @JvmField var interstitialAd: InterstitialAd? = null
    @JvmField var interstitialLoading: Boolean = false
    @JvmField var maxInterstitialAd: MaxInterstitialAd? = null

    /**
     * Both timestamps are in epoch milliseconds. At 0 the elapsed minutes are huge, so the first
     * 50-minute check passes.
     */
    @JvmField var lastNativeAdTime: Long = 0

    @JvmField var lastInterstitialTime: Long = 0

    /**
     * Run once and then cleared by resetInterstitial.
     */
    var pendingUnlockAd: (() -> Unit)? = null

    /**
     * Set by playSong before it hands a song to another app, so onActivityResult can retry that
     * same song.
     */
    var pendingSong: AudioItem? = null
    var lastIntentLaunchTime: Long = 0

    lateinit var adBannerContainer: LinearLayout

    lateinit var pleaseWaitScreen: LinearLayout
    lateinit var pleaseWaitProgressFin: ProgressCircle
    lateinit var pleaseWaitMessage: TextView
    lateinit var pleaseWaitCancel: AppCompatButton
    /**
     * Counts showPleaseWait calls that are not yet matched by hidePleaseWait. The screen fades out
     * only when the count is back at 0.
     */
    private var pleaseWaitCount: Int = 0
    private var appBarConfig: AppBarConfiguration? = null
    var appOpenAdManager: AppOpenAdHelper? = null

    @JvmField var screenSize: Point? = null
    lateinit var fadeValueAnimator: ValueAnimator
    /**
     * Set by hidePleaseWait. It is cleared by showPleaseWait, or by the animator when the alpha
     * reaches 0 and the screen becomes GONE.
     */
    var queuedPleaseWaitScreenHide: Boolean = false
        private set
    @JvmField var pendingCallback: ((Any?) -> Unit)? = null
    /**
     * True from onStart until the next onPause, so onResume can tell a return from the stopped
     * state apart from a plain pause.
     */
    var isInForeground: Boolean = false
        private set
    @JvmField var paused: Boolean = false
    /**
     * Kept while the activity is paused and run by onPostResume.
     */
    @JvmField var pendingAction: (() -> Unit)? = null

    lateinit var permissionRequester: PermissionHelper
    lateinit var vm: ImportViewModel
    lateinit var drawer: DrawerLayout
    lateinit var navView: NavigationView
    @JvmField val visibleFrame: Rect = Rect()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_main)
        adBannerContainer = findViewById(R.id.ad_banner_container)
        contextualMenuBg = findViewById(R.id.contextual_menu_bg)
        pleaseWaitScreen = findViewById(R.id.please_wait_screen)
        rvContextualMenu = findViewById(R.id.rv_contextual_menu)
        pleaseWaitProgressFin = findViewById(R.id.please_wait_progress_fin)
        pleaseWaitMessage = findViewById(R.id.please_wait_message)
        pleaseWaitCancel = findViewById(R.id.please_wait_cancel)

        // Drives the alpha of pleaseWaitScreen. It is created running from 0 to 1 over 1000 ms,
        // and showPleaseWait and hidePleaseWait retarget it from whatever value it currently has.
        fadeValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                pleaseWaitScreen.alpha = animation.animatedValue as Float
                // A queued hide ends with the screen GONE, so it stops blocking the screens.
                if (queuedPleaseWaitScreenHide && animation.animatedValue as Float == 0f) {
                    pleaseWaitScreen.visibility = View.GONE
                    queuedPleaseWaitScreenHide = false
                }
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1000
        }

        // The consent manager is created with an action built from this activity. The banner is
        // set up right away only if the "gdpr_obtained" preference is already true.
        ConsentManager(this, MainActivityAction(this, 0))
        if (PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean("gdpr_obtained", false)) {
            initBannerAd()
        }

        vm = ViewModelProvider(this).get(ImportViewModel::class.java)
        // Each progress value is passed to a progress action built with code 3. The observer
        // follows this activity's lifecycle.
        vm.progress.observe(this) { ActivityProgressAction(this, 3).invoke(it) }

        permissionRequester = PermissionHelper(this)
        // The success and failure outcomes of permission requests go to progress actions with
        // codes 1 and 2.
        permissionRequester.successCallback = ActivityProgressAction(this, 1)
        permissionRequester.failureCallback = ActivityProgressAction(this, 2)

        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        drawer = findViewById(R.id.drawer_layout)
        navView = findViewById(R.id.nav_view)

        // The cast throws if nav_host_fragment is not a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        // Top-level destinations are copied into a mutable set, as the navigation builder does
        val topLevelDestinations = HashSet<Int>()
        // destination_choose_song is the only top-level destination. It shows the drawer toggle,
        // while every other destination shows an Up arrow.
        topLevelDestinations.addAll(setOf(R.id.destination_choose_song))
        val config = AppBarConfiguration.Builder(topLevelDestinations).setOpenableLayout(drawer).build()
        appBarConfig = config
        NavigationUI.setupActionBarWithNavController(this, navController, config)
        NavigationUI.setupWithNavController(navView, navController)
        // This call replaces the item listener that setupWithNavController installed, so drawer
        // taps come to onNavigationItemSelected instead of navigating directly.
        navView.setNavigationItemSelectedListener(this)
        // A null tint list shows the menu icons in their own colours.
        navView.setItemIconTintList(null)

        val point = Point()
        // If reading the real display metrics throws, the same Point is handed to this fallback
        // callback. Whatever it holds afterwards is stored in screenSize.
        val sizeFallback = MainActivityCallback(this, 2, point)
        try {
            val metrics = DisplayMetrics()
            AppUtils.getDisplay(this).getRealMetrics(metrics)
            point.set(metrics.widthPixels, metrics.heightPixels)
        } catch (e: Exception) {
            sizeFallback.invoke()
        }
        this.screenSize = point

        songFilterType = AppUtils.getIntPreference(this, "key_fst", 0)
        // The listener is given this activity and is called on every global layout pass of the
        // drawer.
        drawer.viewTreeObserver.addOnGlobalLayoutListener(KeyboardVisibilityListener(this))
        conversionState = AppUtils.getIntPreference(this, "rs", 3)

        val receivedIntent = intent
        // A null type gives false. For example, "audio/mpeg" qualifies and "video/mp4" does not.
        val isAudioIntent = receivedIntent != null && receivedIntent.type?.let { it.startsWith("audio/") } == true
        pendingIntent = if (isAudioIntent && bundle == null) {
            intent
        } else null

        window.setBackgroundDrawableResource(R.drawable.mainBgDrawable)
    }

    /**
     * Unlike onCreate, there is no saved-state check here. Any intent with an audio MIME type goes
     * straight to mainFragment, and all others are ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val isAudio = intent.type?.let { it.startsWith("audio/") } == true
        if (isAudio) mainFragment?.onIntentResult(intent)
    }

    override fun onPause() {
        paused = true
        bannerAd?.pause()

        // The app-open helper is created lazily. It starts a load only when no ad is ready yet and
        // a banner already exists.
        if (!isFinishing) {
            if (appOpenAdManager == null) {
                appOpenAdManager = AppOpenAdHelper(this)
            }
            val adManager = appOpenAdManager!!
            if (!adManager.isAdReady && bannerAd != null) {
                adManager.loadAd()
            }
        }
        isInForeground = false
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
        // An action kept while the activity was paused runs now, once.
        paused = false
        // The field is cleared before the action runs, so an action that stores a new
        // pendingAction keeps it for the next resume.
        val action = pendingAction
        pendingAction = null
        action?.invoke()
    }

    override fun onResume() {
        super.onResume()
        // isInForeground is true here only after onStart, meaning a return from the stopped state.
        // After a plain pause, only the banner is restored.
        if (isInForeground) {
            // The app-open ad is skipped while a launched external player is still awaiting its
            // result. While the ad shows, the banner is paused, hidden and backed by dark grey,
            // and showBannerAd reverses this.
            if (appOpenAdManager?.isAdReady == true && !AppOpenAdHelper.awaitingExternalResult) {
                bannerAd?.pause()
                if (bannerAd != null) AppUtils.hide(bannerAd!!)
                adBannerContainer.setBackgroundColor(0xFF303030.toInt())
                appOpenAdManager?.showAdIfAvailable(MainActivityAction(this, 1))
            } else {
                showBannerAd()
            }
        } else {
            showBannerAd()
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification with this fixed id on every resume.
        notificationManager.cancel(198235)

        if (lastRewardGrantedTime == 0L) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            lastRewardGrantedTime = prefs.getLong("rwdLastGrantedTime", 0L)
        }

        // Example: a grant 13 hours ago gives 46800 s, which is more than 43200, so a new rewarded
        // ad is loaded. With a grant time of 0 the check passes at once.
        if (rewardedAd == null && ((System.currentTimeMillis() - lastRewardGrantedTime) / 1000f) > rewardIntervalSeconds) {
            loadRewardedAd()
        }
    }

    override fun onStart() {
        super.onStart()
        isInForeground = true
    }

    override fun onDestroy() {
        bannerAd?.destroy()
        nativeAd?.destroy()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // openAudioWithIntent sets hasStopped to false and awaitingExternalResult to true. The
        // first stop after that only sets hasStopped, and the second stop clears the awaiting
        // flag, so the flag survives exactly one stop.
        if (AppOpenAdHelper.hasStopped) AppOpenAdHelper.awaitingExternalResult = false
        AppOpenAdHelper.hasStopped = true
    }

    override fun setTitle(title: CharSequence) {
        val actionBar = supportActionBar
        if (actionBar != null) { actionBar.title = title } else { super.setTitle(title) }
    }

    override fun onBackPressed() {
        // The order matters: an open contextual menu closes first, then an open drawer. Otherwise
        // back asks mainFragment to refresh, and the default back handling is never reached from
        // here.
        if (contextualMenuBg.visibility == View.VISIBLE) {
            hideContextualMenu()
        } else if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else {
            mainFragment?.onRefresh()
        }
    }

    override fun onSupportNavigateUp(): Boolean =
        NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfig!!) || super.onSupportNavigateUp()

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returns true when there is no fragment, so the item is still treated as selected.
        return mainFragment?.onMenuItemSelected(item) ?: true
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 10 comes from playSong. A cancel that arrives less than 600 ms after launch
        // retries the same song through its playable URI under request 20. Request 20 is not
        // retried, so there is at most one retry.
        if (resultCode == RESULT_CANCELED && requestCode == 10 &&
            System.currentTimeMillis() - lastIntentLaunchTime < 600
        ) {
            openAudioWithIntent(pendingSong!!.toPlayableUri(this), 20)
        }
    }

    fun requestPermission(type: Int, permission: String): Boolean {
        // Returns whatever the permission helper reports, with the type passed through unchanged.
        return permissionRequester.checkOrRequestPermission(type, permission)
    }

    fun hasPermission(permission: String): Boolean =
        permissionRequester.checkPermission(permission)

    /**
     * The dialog cannot be cancelled by the user. Unlocking goes to a callback built with code 1
     * and the caller's callback, and cancelling goes to an action built with code 2.
     */
    fun showRewardUnlocker(callback: (() -> Unit)?) {
        val dialog = RewardUnlockDialog().apply {
            isCancelable = false
            unlockListener = MainActivityCallback(this@MainActivity, 1, callback)
            cancelListener = MainActivityAction(this@MainActivity, 2)
        }
        // Any exception from show, such as one raised after state has been saved, is dropped and
        // the dialog simply does not appear.
        try { dialog.show(supportFragmentManager, "rewardUnlocker") } catch (e: Exception) {}
    }

    fun playSong(track: AudioItem?, internal: Boolean) {
        if (track == null) return
        // The internal path opens the player dialog, and the other path hands the song's content
        // URI to another app under request code 10.
        if (internal) {
            val dialog = PlayerDialogFragment().apply {
                isCancelable = true
                this.track = track
                // Duration is in seconds. A metadata value of "215000" ms gives 215.0, and a
                // missing or unreadable value gives 0.
                duration = try {
                    val retriever = MediaMetadataRetriever()
                    retriever.setDataSource(this@MainActivity, track.getMediaStoreUri())
                    (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt().toFloat() / 1000f).also { retriever.release() }
                } catch (e: Exception) {
                    e.printStackTrace()
                    0f
                }
                // Playback errors go to a callback built with code 0 that carries this track.
                onErrorCallback = MainActivityCallback(this@MainActivity, 0, track)
            }
            try { dialog.show(supportFragmentManager, "PlayerDialog") } catch (e: Exception) {}
        } else {
            pendingSong = track
            openAudioWithIntent(track.toContentUri(this), 10)
        }
    }

    fun openAudioWithIntent(uri: Uri, requestCode: Int) {
        try {
            // The launch time and the app-open helper flags are written while the intent is built,
            // before startActivityForResult runs. The launch time feeds the 600 ms retry check,
            // and the awaiting flag makes onResume skip the app-open ad on return.
            startActivityForResult(Intent().run {
                action = Intent.ACTION_VIEW
                setDataAndType(uri, "audio/*")
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                lastIntentLaunchTime = System.currentTimeMillis()
                AppOpenAdHelper.hasStopped = false
                AppOpenAdHelper.awaitingExternalResult = true
                this
            }, requestCode)
        } catch (e: Exception) {
            showErrorToast()
        }
    }

    fun maybeShowInterstitial() {
        // Only a load is started here. It needs more than 50 whole minutes since the last
        // interstitial, an existing banner and no load in flight. When the other network's
        // interstitial exists, it is loaded instead of the AdMob one.
        val minutesPassed = ((System.currentTimeMillis() - lastInterstitialTime) / 1000f / 60).toInt()
        if (minutesPassed > 50 && bannerAd != null && !interstitialLoading) {
            if (maxInterstitialAd == null) {
                interstitialAd = null
                loadInterstitialAd()
            } else {
                interstitialLoading = true
                maxInterstitialAd!!.loadAd()
            }
        }
    }

    @JvmField var nativeLoading: Boolean = false
    fun loadNativeAd() {
        // Uses the same 50-minute spacing as the interstitial. The previous native ad is destroyed
        // before a new one is requested, and both listeners receive this activity.
        val minutesPassed = ((System.currentTimeMillis() - lastNativeAdTime) / 1000f / 60).toInt()
        if (minutesPassed > 50 && !nativeLoading && bannerAd != null) {
            nativeAd?.destroy()
            nativeAd = null
            if (!nativeLoading) {
                nativeLoading = true
                val adUnitId = getString(R.string.admob_native_ad)
                val nativeListener = InterstitialInitListener(this)
                val adListener = AdEventListener(this, 0)
                val adLoader = AdLoader.Builder(this, adUnitId).forNativeAd(nativeListener).withAdListener(adListener).build()
                adLoader.loadAd(AdRequest.Builder().build())
            }
        }
    }

    fun initBannerAd() {
        try {
            // Runs its body only while there is no banner, so repeated calls do nothing. Any
            // exception is printed rather than thrown.
            if (bannerAd == null) {
                val testDeviceIds = arrayListOf("B3EEABB8EE11C2BE770B684D95219ECB", "6C39311E7ECEB9FCAF817FBC7FA33F9E", "20EACEF10F6CBF6350A28C6249804DBE", "74406C6640ADC23D1C09B72966616AEB", "B3621155C2B29DACB73999571129F8C4", "1A7DA6883EB7734FB43FC73A053BEBE8", "2FEF7DBEC98D995AF88F58781279AE8C")
                val configuration = RequestConfiguration.Builder().setTestDeviceIds(ArrayList(testDeviceIds)).build()
                MobileAds.setRequestConfiguration(configuration)
                MobileAds.initialize(this, AdsInitializer(this))

                val adSize = computeAdSize()
                bannerAd = AdView(this).apply {
                    setAdUnitId(getString(R.string.admob_banner))
                    setAdSize(adSize)
                    adBannerContainer.addView(this)
                }
                // The container's height is set in pixels from the banner's dp height. For
                // example, 64 dp at a density of 2.75 gives 176 px. A zero height leaves the
                // container as it is.
                if (adSize.height != 0) {
                    val heightInPixels = (bannerAd!!.adSize!!.height * resources.displayMetrics.density).toInt()
                    val layoutParams = adBannerContainer.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = heightInPixels
                    adBannerContainer.layoutParams = layoutParams
                }
                bannerAd!!.setAdListener(AdEventListener(this, 1))
                bannerAd!!.loadAd(AdRequest.Builder().build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sizes are in dp. The width is the full real display width, and the height is taken from the
     * width, then capped at 15% of screen height and 90, and floored at 50.
     */
    fun computeAdSize(): AdSize {
        val metrics = DisplayMetrics()
        AppUtils.getDisplay(this).getRealMetrics(metrics)
        val desiredWidth = (metrics.widthPixels / metrics.density).toInt()
        val defaultSize = AdSize.BANNER

        val appResources: Resources? = (applicationContext ?: this).resources
        val displayMetrics = appResources?.displayMetrics
        // Without resources, display metrics or a configuration, the height becomes -1 and the
        // result is AdSize.INVALID.
        val height = if (appResources != null && displayMetrics != null && appResources.configuration != null) {
            Math.round(displayMetrics.heightPixels / displayMetrics.density)
        } else {
            -1
        }
        val adSize: AdSize
        if (height == -1) {
            adSize = AdSize.INVALID
        } else {
            // Example: a screen 411 dp wide and 891 dp tall gives a cap of min(90, 134) = 90.
            // Since 411 is at most 432, the scaled height is round(411 / 320 × 50) = 64, so the
            // size is 411 × 64.
            val adHeight = Math.min(90, Math.round(height * 0.15f))
            val scaledHeight = when {
                // Example for a wide screen: 800 dp gives round(800 / 728 × 90) = 99, which the 90
                // cap brings down to 90.
                desiredWidth > 655 -> Math.round(desiredWidth / 728f * 90f)
                desiredWidth > 632 -> 81
                desiredWidth > 526 -> Math.round(desiredWidth / 468f * 60f)
                desiredWidth > 432 -> 68
                else -> Math.round(desiredWidth / 320f * 50f)
            }
            adSize = AdSize(desiredWidth, Math.max(Math.min(scaledHeight, adHeight), 50))
        }
        return adSize
    }

    fun showBannerAd() {
        // Reverses the app-open branch of onResume: the banner is shown and resumed, and the
        // container goes back to black.
        if (bannerAd != null) AppUtils.show(bannerAd!!)
        bannerAd?.resume()
        adBannerContainer.setBackgroundColor(Color.BLACK)
    }

    fun checkSearchQuery(menu: Menu?) {
        if (menu == null) return
        val item = menu.findItem(R.id.action_search) ?: return
        // The action view is assumed to be a SearchView. A missing search item returns before this
        // point.
        val query = (item.actionView as SearchView).query.toString()
        // The flag is set only here (the query listener clears it), and the search view is collapsed
        // either way.
        if (query.isNotEmpty()) skipNextQueryText = true
        item.collapseActionView()
    }

    companion object {
        @JvmField
        val displayNameColumn: String = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) "_display_name" else "title"

        @JvmStatic
        fun showPleaseWait(activity: MainActivity) {
            // Each call adds one to the count. The message is reset and the cancel button is
            // hidden with its listener removed, so a previous caller's cancel handler is not
            // reused.
            activity.pleaseWaitCount++
            activity.pleaseWaitMessage.text = activity.getString(R.string.please_wait)
            AppUtils.hide(activity.pleaseWaitCancel)
            activity.pleaseWaitCancel.setOnClickListener(null)
            // The queued hide is cleared before end(). end() jumps to the end value and calls the
            // update listener, and with the flag still set a fade-out ending at 0 would make the
            // screen GONE.
            activity.queuedPleaseWaitScreenHide = false
            activity.pleaseWaitScreen.isClickable = true
            AppUtils.show(activity.pleaseWaitScreen)
            activity.pleaseWaitProgressFin.setIndeterminate(true)
            val animator = activity.fadeValueAnimator
            // A running fade continues from its current alpha. For example, a fade-out at 0.4
            // fades back in from 0.4 instead of jumping.
            val startValue = if (animator.isRunning) {
                animator.animatedValue as Float
            } else 0f
            animator.end()
            animator.setFloatValues(startValue, 1f)
            animator.duration = 1000
            animator.start()
        }

        @JvmStatic
        fun toPlayableSong(eligibleSong: SongItem): AudioItem {
            // The extension is the text after the last dot of the path. "/music/a.mp3" gives
            // "mp3", and a path without a dot gives "".
            val extension = eligibleSong.path.lastIndexOf(".").let {
                if (it != -1) eligibleSong.path.substring(it + 1) else ""
            }
            return AudioItem(
                eligibleSong.title,
                eligibleSong.artist,
                extension,
                eligibleSong.path,
                eligibleSong.mediaId,
                eligibleSong.isExternal
            )
        }

        @JvmStatic
        fun resetInterstitial(activity: MainActivity) {
            // Clears the loading flag, runs any pending unlock once, and stamps the time from
            // which the next 50-minute gap is counted.
            activity.interstitialLoading = false
            activity.pendingUnlockAd?.invoke()
            activity.pendingUnlockAd = null
            activity.lastInterstitialTime = System.currentTimeMillis()
        }

        @JvmStatic
        fun formatFileSize(sizeInBytes: Long): String = when {
            (sizeInBytes < 1024) -> "$sizeInBytes bytes"
            (sizeInBytes < 1_048_576) -> "%.1f KB".format(Locale.US, sizeInBytes / (1024f))
            (sizeInBytes < 1_073_741_824) -> "%.1f MB".format(Locale.US, sizeInBytes / (1_048_576f))
            else -> "%.1f GB".format(Locale.US, sizeInBytes / (1_073_741_824f))
        }
    }

    fun showSongDetails(song: AudioItem) {
        var displayName: String? = null
        var artist: String? = null
        var mimeType: String? = null
        var path: String? = null
        var dateAdded: String? = null
        var duration: String? = null
        var size: String? = null
        // A mediaId of -1 marks a file read straight from disk, which is how loadSongs builds its
        // items. In that case the artist and MIME type are fixed values rather than read from
        // anywhere.
        if (song.mediaId == -1L) {
            val file = File(song.path)
            displayName = FileUtils.baseName(song.path)
            path = song.path
            val lastModified = file.lastModified()
            val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = lastModified
            dateAdded = dateFormat.format(calendar.time)
            size = formatFileSize(file.length())
            duration = formatDuration(FileUtils.getAudioDuration(this, file), song.path)
            artist = "<unknown>"
            mimeType = "audio/mpeg"
        } else {
            val projection = arrayOf(
                displayNameColumn,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DURATION
            )
            // Media-store items are looked up by _id in either the external or the internal audio
            // collection.
            val uri = if (song.isExternal) MediaStore.Audio.Media.EXTERNAL_CONTENT_URI else MediaStore.Audio.Media.INTERNAL_CONTENT_URI
            val cursor = contentResolver.query(uri, projection, "_id=" + song.mediaId, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    var name: String = cursor.getString(cursor.getColumnIndex(displayNameColumn))
                    // The extension is stripped from the display name, so "track.mp3" becomes
                    // "track".
                    val dotIndex = name.lastIndexOf(".")
                    if (dotIndex != -1) {
                        name = name.substring(0, dotIndex)
                    }
                    artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                    // DATE_ADDED is stored in seconds and is multiplied by 1000 to get the
                    // milliseconds Calendar expects.
                    val timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)) * 1000
                    val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = timestamp
                    dateAdded = dateFormat.format(calendar.time)
                    mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE))
                    size = formatFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)))
                    duration = formatDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)), path)
                    displayName = name
                }
                cursor.close()
            }
        }

        // If the cursor is null or has no row, every field stays null and the dialog is still
        // shown.
        val dialog = AudioDetailsFragment().apply {
            this.title = displayName
            this.artist = artist
            this.path = path
            this.dateAdded = dateAdded
            this.size = size
            this.mimeType = mimeType
            this.duration = duration
        }
        dialog.show(supportFragmentManager, "AudioDetails")
    }

    fun formatDuration(durationMillis: Long, filePath: String?): String {
        var durationMillis = durationMillis
        // A duration of 0 means unknown, so it is read from the file at filePath instead. If that
        // fails, "-" is returned.
        if (durationMillis == 0L) {
            try {
                durationMillis = MediaMetadataRetriever().run {
                    setDataSource(this@MainActivity, Uri.parse(filePath))
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt().toLong().also { release() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return "-"
            }
        }

        // Example: 3,725,000 ms gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, so "01:02:05".
        // Hours are not wrapped, so 100 hours or more prints more than two digits.
        return "%02d:%02d:%02d".format(
            Locale.US,
            TimeUnit.MILLISECONDS.toHours(durationMillis),
            TimeUnit.MILLISECONDS.toMinutes(durationMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMillis)),
            TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis))
        )
    }

    /**
     * Suspends while the view model imports the URIs. An empty import gives an empty list, and
     * every item has an empty artist.
     */
    suspend fun loadSongs(uris: List<Uri>): ArrayList<AudioItem> {
        val list = vm.importFiles(uris)
        val audioItems = ArrayList<AudioItem>()
        if (list.isNotEmpty()) {
            for (song in list) {
                // An imported file is not in the media store (mediaId -1); the extension is the
                // text after the last dot of its path.
                val audioItem = AudioItem(song.name, "", song.path.substringAfterLast('.', ""), song.path, -1, false)
                audioItems.add(audioItem)
            }
        }
        return audioItems
    }

    fun showPrivacyOptions() {
        // Navigates up exactly as goBack does.
        goBack()
    }

    /** Back to the previous screen. */
    fun goBack() {
        Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()
    }

    /** After a conversion (and its ad): the current screen moves on to My audios. */
    fun continueAfterConversion() {
        // Passes code 2 to mainFragment, and does nothing when there is none.
        mainFragment?.onRequestCodeSuccess(2)
    }

    fun setupContextualMenu() {
        // A second call does nothing once the adapter is set. Item clicks go to a progress action
        // built with code 0, and tapping the background closes the menu.
        if (rvContextualMenu.adapter != null) return
        rvContextualMenu.itemAnimator = null
        val adapter = ActionOptionAdapter()
        rvContextualMenu.adapter = adapter
        rvContextualMenu.setHasFixedSize(false)
        val layoutManager = LinearLayoutManager(this)
        rvContextualMenu.layoutManager = layoutManager
        adapter.onItemClick = ActivityProgressAction(this, 0)
        contextualMenuBg.setOnClickListener { hideContextualMenu() }
    }

    fun showContextualMenu(x: Int, y: Int, height: Int) {
        // x, y and height come from computeMenuPosition and are used as margins inside the parent
        // ConstraintLayout.
        val lp = rvContextualMenu.layoutParams as ConstraintLayout.LayoutParams
        lp.leftMargin = x
        lp.topMargin = y
        lp.height = height
        rvContextualMenu.layoutParams = lp
        AppUtils.show(contextualMenuBg)
        contextualMenuBg.isEnabled = true
        val fullHeight = rvContextualMenu.layoutParams.height
        rvContextualMenu.isEnabled = true
        val animator = ValueAnimator.ofFloat(0f, 1f)
        // The listener receives the full height and mode 1, while hideContextualMenu uses mode 0
        // with the reverse 1-to-0 range. The view is made visible at alpha 0 only after the
        // animator has started.
        animator.addUpdateListener(CollapseAnimationListener(rvContextualMenu, fullHeight, 1))

        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 200
        animator.start()
        rvContextualMenu.alpha = 0f
        rvContextualMenu.visibility = View.VISIBLE
    }

    fun hideContextualMenu() {
        // Only while the menu is shown. Both views are disabled before the 200 ms fade so taps
        // during the animation are ignored.
        if (contextualMenuBg.visibility == View.VISIBLE) {
            contextualMenuBg.clearAnimation()
            contextualMenuBg.isEnabled = false
            val alphaAnim = AlphaAnimation(1f, 0f)
            alphaAnim.interpolator = AccelerateDecelerateInterpolator()
            alphaAnim.duration = 200
            // The fade's listener is given the background view, for hiding it when the fade ends.
            alphaAnim.setAnimationListener(ViewHideListener(contextualMenuBg, null))
            contextualMenuBg.startAnimation(alphaAnim)
            rvContextualMenu.isEnabled = false
            val currentHeight = rvContextualMenu.layoutParams.height
            val animator = ValueAnimator.ofFloat(1f, 0f)
            animator.addUpdateListener(CollapseAnimationListener(rvContextualMenu, currentHeight, 0))
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.duration = 200
            animator.start()
        }
    }

    fun computeMenuPosition(parent: ViewGroup, view: View, maxOptions: Int): Triple<Int, Int, Int> {
        // Positions are made relative to content_main, the same frame showContextualMenu's margins
        // apply in. The starting point is the centre of the tapped view.
        val root = findViewById<ConstraintLayout>(R.id.content_main)!!
        val loc = IntArray(2)
        root.getLocationOnScreen(loc)
        val rootX = loc[0]
        val rootY = loc[1]
        view.getLocationOnScreen(loc)
        val relativeX = loc[0] - rootX
        val relativeY = loc[1] - rootY

        val heightPerItem = resources.getDimensionPixelSize(R.dimen.action_item_height)
        val width = resources.getDimensionPixelSize(R.dimen.action_item_width)
        var x = view.width / 2 + relativeX
        var y = view.height / 2 + relativeY

        val menuHeight = heightPerItem * maxOptions
        val rootLoc = IntArray(2)
        root.getLocationOnScreen(rootLoc)
        parent.getLocationOnScreen(loc)
        // The parent's bottom relative to content_main, the coordinates used for y.
        val parentBottom = parent.height + loc[1] - rootLoc[1]

        // Open the menu to the left or upwards when it would not fit
        if (x + width > parent.width) x -= width
        // Example: with 3 options at 48 px the menu is 144 px, and it opens upward if it would
        // pass parentBottom.
        if (y + menuHeight > parentBottom) y -= menuHeight
        // The triple is (x, y, height), matching the parameters of showContextualMenu.
        return Triple(x, y, menuHeight)
    }

    fun setupSearchView(searchItem: MenuItem) {
        // Returns without wiring anything if the action view is not a SearchView.
        val searchView = searchItem.actionView as? SearchView ?: return
        searchView.setOnQueryTextListener(SearchQueryListener(this))
        searchItem.setOnMenuItemClickListener(SearchMenuClickListener(searchView))
        searchItem.setOnActionExpandListener(SearchCollapseListener(searchView))
    }

    fun updateContextualMenu(items: List<*>?) {
        // Does nothing until setupContextualMenu has set the adapter. The list goes through the
        // adapter's differ.
        val adapter = rvContextualMenu.adapter as? ActionOptionAdapter ?: return
        adapter.differ.submitList(items as List<Nothing>?)
    }

    fun shareSong(song: AudioItem) {
        val uri = song.toPlayableUri(this)
        // The extra bundle carries an int of 1 under a key named after the app's package. Any
        // failure to start the chooser is printed.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            val bundle = Bundle()
            bundle.putInt("com.pellania.mp3converter", 1)
            putExtras(bundle)
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "audio/*"
        }

        try { startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with))) }
        catch (e: Exception) { e.printStackTrace() }
    }

    fun loadInterstitialAd() {
        val request = AdRequest.Builder().build()
        // The flag is set before the asynchronous load, so maybeShowInterstitial does not start
        // another load. The load listener receives this activity.
        interstitialLoading = true
        InterstitialAd.load(this, getString(R.string.admob_interstitial), request, InterstitialLoadListener(this))
    }

    private fun loadRewardedAd() {
        // Returns early if an ad is already held or a load is running, so at most one rewarded
        // load is in flight.
        if (rewardedAd != null) return
        if (rewardedLoading) return
        rewardedLoading = true
        val request = AdRequest.Builder().build()
        RewardedAd.load(this, getString(R.string.admob_rewarded), request, RewardedLoadListener(this))
    }

    fun runAfterRewardedAd(callback: (Boolean) -> Unit) {
        // While a load is running, the please-wait screen is shown and the callback is wrapped so
        // that screen is hidden (counted, not bypassed) before the callback gets its result.
        // Otherwise the callback runs at once with whether an ad is held.
        if (rewardedLoading) {
            showPleaseWait(this)
            pendingRewardCallback = { ok -> hidePleaseWait(false); callback(ok) }
        } else {
            callback.invoke(rewardedAd != null)
        }
    }

    fun hidePleaseWait(bypassCount: Boolean) {
        // The count never goes below 0, and bypassCount forces it to 0. For example, two shows
        // followed by one hide leave 1, so the screen stays.
        pleaseWaitCount--
        if (pleaseWaitCount < 0) pleaseWaitCount = 0
        if (bypassCount) pleaseWaitCount = 0

        if (pleaseWaitCount == 0 && pleaseWaitScreen.visibility == View.VISIBLE) {
            // The screen stops taking touches as soon as the fade-out starts. The fade runs to 0
            // over 500 ms from the current alpha, or from 1 when no fade is running.
            pleaseWaitScreen.setClickable(false)
            queuedPleaseWaitScreenHide = true
            val animator = fadeValueAnimator
            val currentValue = if (animator.isRunning) {
                animator.animatedValue as Float
            } else 1f
            animator.end()
            animator.setFloatValues(currentValue, 0f)
            animator.duration = 500
            animator.start()
        }
    }

    fun showErrorToast() {
        // Both toasts appear at the top, moved down by the dp64 dimension, and they differ only in
        // their text.
        val toast = Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.TOP, 0, resources.getDimensionPixelOffset(R.dimen.dp64))
        toast.show()
    }

    fun showMessage(message: String) {
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.TOP, 0, resources.getDimensionPixelOffset(R.dimen.dp64))
        toast.show()
    }
}
