/*
 * Shows the audio items held in AudioCreatorWorker.audioItems while they are converted, with
 * cancel and continue buttons. When the view is created and conversionState is not 2, it saves 1
 * under "rs", registers a local receiver for "afc", clears one notification and enqueues the work.
 * onResume and onPause flip AudioCreatorWorker.conversionScreenShown and re-register or drop the
 * receiver. When the work is no longer running, the items are marked done and handed to
 * convertRemaining. navigateBack saves 3 under "rs" and -1 under "last_converted" before leaving.
 */
package com.pellania.mp3converter.fragments

import app.ui.adapter.ConvertingSongsAdapter
import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration
import com.pellania.mp3converter.AudioCreatorWorker
import com.pellania.mp3converter.R
import com.pellania.mp3converter.databinding.FrAudiosToConvertBinding
import app.audio.AudioFlagResetAction
import app.audio.MainActivityCallback
import kotlinx.coroutines.launch
import receivers.ConversionReceiver
import app.audio.ui.BaseAudioFragment
import app.audio.ui.ConversionDoneAction
import app.audio.ui.ConvertClickListener
import app.audio.ui.ConvertItemAction
import app.audio.ui.convertAudiosCoroutine
import app.audio.ui.enqueueAudioWork
import app.util.AppUtils
import work.ConversionStatus

class AudiosToConvertFragment : BaseAudioFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so each binding!! below needs a live view.
     */
    @JvmField var binding: FrAudiosToConvertBinding? = null
    lateinit var adapter: ConvertingSongsAdapter
    /**
     * Null means nothing is registered. registerReceiver and unregisterReceiver both check it, so
     * at most one receiver is registered at a time.
     */
    var receiver: ConversionReceiver? = null
    /**
     * When true, onResume only leaves the screen.
     */
    var returnedFromSettings = false
    // Set once Continue has been pressed after the conversion
    @JvmField var conversionFinished = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrAudiosToConvertBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()

        AudioCreatorWorker.conversionScreenShown = false

        // Broadcasts are not received while paused. onResume registers again only if the work is
        // still running.
        unregisterReceiver()
    }

    override fun onResume() {
        super.onResume()
        AudioCreatorWorker.conversionScreenShown = true
        // After a return from settings, the screen is only left. The interstitial and the
        // conversion-state handling are skipped.
        if (returnedFromSettings) {
            mainActivity().goBack()
        } else {
            mainActivity().maybeShowInterstitial()

            // Work still running: every row is redrawn and the receiver comes back.
            if (ConversionStatus.isRunning(mainActivity().applicationContext)) {
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
                registerReceiver()
            } else if (binding!!.continueButton.visibility != View.VISIBLE) {
                val audioItems = AudioCreatorWorker.audioItems
                val lastIndex = audioItems.size - 1
                // For an empty list lastIndex is -1, so 0..-1 has no elements and nothing is
                // changed. With 3 items the loop visits 0, 1 and 2.
                for (i in 0..lastIndex.coerceAtMost(audioItems.size - 1)) {
                    val audio = AudioCreatorWorker.audioItems[i]
                    // Items at 333 keep that value. Every other item is set to 100.
                    if (audio.progress != 333) {
                        audio.progress = 100
                    }
                }
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
                convertRemaining()
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Both buttons use ConvertClickListener and differ only by the number, 0 for cancel and 1
        // for continue.
        binding!!.cancelConversion.setOnClickListener(ConvertClickListener(this, 0))
        binding!!.continueButton.setOnClickListener(ConvertClickListener(this, 1))
        adapter = ConvertingSongsAdapter(mainActivity(), binding!!.recyclerView).apply {
            // The adapter reads the worker's item list, which onResume later edits before it calls
            // notifyItemRangeChanged.
            songs = AudioCreatorWorker.audioItems
            onPlayClickListener = ConvertItemAction(this@AudiosToConvertFragment, 0)
            onShareClickListener = ConvertItemAction(this@AudiosToConvertFragment, 1)
        }
        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.layoutManager = LinearLayoutManager(mainActivity())
        val divider = DividerItemDecoration(mainActivity(), DividerItemDecoration.VERTICAL)
        binding!!.recyclerView.addItemDecoration(divider)
        val activity = mainActivity()
        // While this screen is shown the drawer stays closed and no Up arrow is drawn.
        activity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // When conversionState is 2, this screen does not start new work. navigateBack sets it to 3
        // and saves that under "rs".
        if (mainActivity().conversionState != 2) {
            // The receiver is registered before the work is enqueued below.
            AppUtils.putInt(1, mainActivity(), "rs", false)
            registerReceiver()
            val notificationManager = mainActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(198235)
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled along with
            // that lifecycle.
            lifecycleScope.launch {
                enqueueAudioWork(this@AudiosToConvertFragment)
            }
        }
    }

    companion object {
        const val INITIAL_MODE = 0

        @JvmStatic
        fun refreshState(fragment: AudiosToConvertFragment, cancelled: Boolean) {
            if (AudioCreatorWorker.audioItems.isNotEmpty()) {
                fragment.unregisterReceiver()
                if (cancelled) {
                    fragment.navigateBack()
                } else {
                    fragment.convertRemaining()
                }
            } else {
                fragment.navigateBack()
            }
        }
    }

    /**
     * An empty list leaves the screen. Otherwise the cancel dialog appears only while the work
     * runs, and any exception is printed.
     */
    override fun onRefresh() {
        if (AudioCreatorWorker.audioItems.isEmpty()) {
            navigateBack()
        } else {
            try {
                if (ConversionStatus.isRunning(mainActivity().applicationContext)) {
                    showCancelDialog()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only request code 2 is handled: open overlays are hidden, then a read permission is
     * requested.
     */
    override fun onRequestCodeSuccess(requestCode: Int) {
        if (requestCode == 2) {
            if (mainActivity().pleaseWaitScreen.visibility == View.VISIBLE) {
                mainActivity().hidePleaseWait(true)
            }
            if (mainActivity().contextualMenuBg.visibility == View.VISIBLE) {
                mainActivity().hideContextualMenu()
            }
            // go back to My Audios
            try {
                val navController = findNavController()
                // API 33 and later use READ_MEDIA_AUDIO. Older releases use READ_EXTERNAL_STORAGE.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_AUDIO
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
                // Navigation with goBackToRoot happens only if requestPermission returns true.
                // Otherwise this screen stays.
                if (mainActivity().requestPermission(2, permission)) {
                    val data = Bundle()
                    data.putBoolean("goBackToRoot", true)
                    navController.navigate(R.id.action_audios_to_convert_to_my_audios, data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * While the work runs, the intent goes into a confirm dialog's callback. Otherwise it is kept
     * as the activity's pendingIntent.
     */
    override fun onIntentResult(intent: Intent) {
        if (ConversionStatus.isRunning(mainActivity().applicationContext)) {
            AudioCreatorWorker.isRunning = true
            AppUtils.showConfirmDialog(
                mainActivity(),
                null,
                R.string.cancel_current_conversion,
                0,
                0,
                MainActivityCallback(this, 3, intent),
                null,
                AudioFlagResetAction.RESET_FLAG
            )
        } else {
            mainActivity().pendingIntent = intent
        }
    }

    /**
     * Saving 3 under "rs" marks the conversion as handled, and -1 clears "last_converted" before
     * leaving.
     */
    fun navigateBack() {
        mainActivity().conversionState = 3
        AppUtils.putInt(3, mainActivity(), "rs", false)
        AppUtils.putInt(-1, mainActivity(), "last_converted", false)
        mainActivity().goBack()
    }

    fun registerReceiver() {
        if (receiver == null) {
            receiver = ConversionReceiver(this, 7)
            LocalBroadcastManager.getInstance(mainActivity().applicationContext).registerReceiver(
                receiver!!,
                IntentFilter("afc")
            )
        }
    }

    fun showCancelDialog() {
        // The flag is set before the dialog shows. RESET_FLAG_ALT is passed for the dialog to use.
        AudioCreatorWorker.isRunning = true
        AppUtils.showConfirmDialog(
            mainActivity(),
            null,
            R.string.cancel_conversion,
            0,
            0,
            ConversionDoneAction(this, 1),
            null,
            AudioFlagResetAction.RESET_FLAG_ALT
        )
    }

    /**
     * With an empty list, convertAudiosCoroutine runs once the fragment is at least started and
     * gets doneAction. With items, doneAction runs at once.
     */
    fun convertRemaining() {
        val doneAction = ConversionDoneAction(
            this@AudiosToConvertFragment, 2
        )
        if (AudioCreatorWorker.audioItems.isEmpty()) {
            lifecycleScope.launchWhenStarted {
                convertAudiosCoroutine(this@AudiosToConvertFragment, doneAction)
            }
        } else {
            doneAction()
        }
    }

    /**
     * Clearing the field lets a later registerReceiver call register again.
     */
    fun unregisterReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mainActivity().applicationContext).unregisterReceiver(receiver!!)
            receiver = null
        }
    }
}
