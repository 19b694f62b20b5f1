/*
 * Lets the user pick audio tracks to convert. The tracks come either from a song list in a
 * RecyclerView, fed by AudioQueryViewModel's songs LiveData, or from audio files chosen in the
 * system document picker. Audio read permission decides which path runs: without it, a
 * folder-access prompt replaces the list and hides the menu, and a successful request code 3
 * restores both and starts observation. Adapter selection changes drive the select-all menu items
 * and the check button's enabled state. startConversion fills AudioCreatorWorker.audioItems and
 * navigates on, while onResume reroutes by MainActivity.conversionState.
 */
package com.pellania.mp3converter.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.view.iterator
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pellania.mp3converter.AudioCreatorWorker
import com.pellania.mp3converter.MainActivity
import com.pellania.mp3converter.R
import com.pellania.mp3converter.databinding.FrChooseSongBinding
import app.audio.AudioItem
import app.audio.AudioQueryViewModel
import app.audio.MainActivityCallback
import app.audio.ui.ActionChooseSongToMyAudios
import app.audio.ui.BaseAudioFragment
import app.audio.ui.ChooseSongActions
import app.audio.ui.ChooseSongCallbacks
import app.audio.ui.ChooseSongClickListener
import app.audio.ui.ChooseSongRunnable
import app.audio.ui.MenuLambda
import app.audio.ui.PermissionRequestAction
import app.audio.ui.SongListObserver
import app.audio.ui.loadSongsCoroutine
import app.ads.AppOpenAdHelper
import app.ui.adapter.ChooseSongAdapter
import app.dialog.ExitWithAdDialog
import app.dialog.FilterSongsDialogFragment
import app.dialog.MessageDialog
import app.util.AppUtils
import app.util.AppUtils.hide
import app.util.AppUtils.putInt
import app.util.AppUtils.scopeOf
import app.util.AppUtils.show
import app.util.AppUtils.showDialog
import files.getSelectedUris
import kotlinx.coroutines.launch

class ChooseSongFragment : BaseAudioFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. The many !! reads elsewhere assume a live
     * view, so those methods must only run between the two.
     */
    @JvmField var binding: FrChooseSongBinding? = null
    lateinit var adapter: ChooseSongAdapter
    /**
     * Raw search text from onStringResult. applyFilter trims it before comparing it with the view
     * model's searchQuery, and onViewCreated resets it to empty.
     */
    var filterText = ""
    /**
     * Kept from onCreateOptionsMenu so selection and permission changes can toggle items. It
     * becomes null in onDestroyView and after navigateTo, and the toggling code then does nothing
     * because it goes through ?.let.
     */
    var menu: Menu? = null
    lateinit var vm: AudioQueryViewModel
    /** True while the list scrolls (set by the scroll listener); posted actions wait for it. */
    var isScrolling = false
    @JvmField var menuPosition = defaultIndex
    /**
     * Index into the adapter's currentList whose selection unselectPendingItem undoes. -1 means
     * there is nothing to undo; both rewarded-ad paths set it to -1 first.
     */
    @JvmField var selectedPosition = 0
    /**
     * Songs held while notification permission request 7 is outstanding. Each consumer clears it
     * before calling startConversion, so a second result finds null and starts nothing.
     */
    @JvmField var pendingSongs: List<AudioItem>? = null

    /**
     * Stores the menu and wires the search item through setupSearchView. It repeats the permission
     * check because onViewCreated may have shown the folder prompt before the menu existed, when
     * there were no items to hide. The permission is READ_MEDIA_AUDIO on API 33 (TIRAMISU) and
     * later, READ_EXTERNAL_STORAGE before.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.action_bar_choose_song, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val mainActivity = mainActivity()
        mainActivity.setupSearchView(searchItem)
        val readAudioPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_AUDIO
        else
            Manifest.permission.READ_EXTERNAL_STORAGE
        if (!mainActivity().hasPermission(readAudioPermission)) showFolderAccessPrompt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        val bind = FrChooseSongBinding.inflate(inflater, container, false)
        binding = bind
        return bind.root
    }

    /**
     * Drops the binding and menu so nothing keeps the destroyed view hierarchy. Code running after
     * this point must not touch binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        menu = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity().skipNextQueryText = false
        filterText = ""
        // Any state other than SCROLL_STATE_IDLE, whether dragging or settling, counts as
        // scrolling.
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        binding!!.recyclerView.also {
            // The adapter is built with the RecyclerView itself. setHasFixedSize declares that the
            // RecyclerView's own size does not depend on the adapter's contents.
            adapter = ChooseSongAdapter(it)
            it.adapter = adapter
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(mainActivity())
        }
        // One listener instance, built with argument 1, serves both floating buttons.
        val fabListener = ChooseSongClickListener(this, 1)
        binding!!.fabOpenSaf.setOnClickListener(fabListener)
        // The check button starts disabled and faded to 0.25 alpha, the same look updateFabState
        // gives a zero selection.
        binding!!.fabCheck.apply {
            setOnClickListener(fabListener)
            isEnabled = false
            alpha = 0.25f
        }
        adapter.onItemClickListener = ChooseSongCallbacks(this, 1)
        // After the MenuLambda handler runs, the select-all and deselect-all items are refreshed
        // so they follow the new selected count.
        adapter.onSelectionChangedListener = { position, count -> MenuLambda(this, 0).invoke(position, count); updateSelectAllMenu() }
        adapter.onMoreClickListener = MenuLambda(this, 1)
        val readAudioPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_AUDIO
        else
            Manifest.permission.READ_EXTERNAL_STORAGE
        if (mainActivity().hasPermission(readAudioPermission)) observeSongs() else showFolderAccessPrompt()
        // The native ad is loaded, and an interstitial possibly shown, only while MainActivity
        // holds no native ad.
        if (mainActivity().nativeAd == null) {
            mainActivity().loadNativeAd()
            mainActivity().maybeShowInterstitial()
        }
    }

    /**
     * MainActivity.conversionState picks the route. State 1 checks the "videoRenderedWorker" work,
     * state 2 goes straight to the conversion screen, and any other value runs
     * ChooseSongActions(this, 3) at once. That same task is handed to the interrupted-conversion
     * dialog's cancel action.
     */
    override fun onResume() {
        super.onResume()
        val exitTask = ChooseSongActions(this, 3)
        val mainActivity = mainActivity()
        when (mainActivity.conversionState) {
            1 -> {
                val workManager = WorkManager.getInstance(mainActivity())
                // get() blocks the calling thread until WorkManager has run the query.
                val workInfos = workManager.getWorkInfosByTag("videoRenderedWorker")
                // Only the first WorkInfo for the tag is checked. SUCCEEDED hides the wait screen
                // and navigates on. An empty list or any other state cancels the tagged work and
                // shows the interrupted-conversion dialog.
                if (workInfos.get().size > 0 && workInfos.get()[0].state == WorkInfo.State.SUCCEEDED) {
                    mainActivity().hidePleaseWait(true)
                    navigateTo(R.id.destination_audios_to_convert)
                } else {
                    workManager.cancelAllWorkByTag("videoRenderedWorker")
                    showDialog(mainActivity(),
                        R.string.incomplete_conversion, R.string.audio_conversion_interrupted,
                        action = ChooseSongActions(this, 0),
                        cancelAction = MainActivityCallback(this, 4, exitTask))
                }
            }
            2 -> {
                mainActivity().hidePleaseWait(true)
                navigateTo(R.id.destination_audios_to_convert)
            }
            else -> exitTask()
        }
    }

    /**
     * While the please-wait screen is visible, every item is answered with a toast at the top,
     * offset by the dp64 dimension, and true is returned. Otherwise home opens the drawer and
     * returns true, and the other handled items fall through to return false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val mainActivity = mainActivity()
        if (mainActivity.pleaseWaitScreen.visibility == View.VISIBLE) {
            val toast = Toast.makeText(mainActivity, mainActivity.getString(R.string.please_wait), Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP, 0, mainActivity.resources.getDimensionPixelOffset(R.dimen.dp64))
            toast.show()
            return true
        }
        when (item.itemId) {
            android.R.id.home -> {
                try {
                    mainActivity.drawer.open()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            R.id.action_deselect_all -> {
                adapter.clearSelection()
                updateSelectAllMenu()
                updateFabState()
            }
            // The filter dialog is seeded with MainActivity's current songFilterType so it shows
            // the active choice.
            R.id.action_filter_songs -> FilterSongsDialogFragment().apply {
                isCancelable = true
                selectedFilter = mainActivity.songFilterType
                onFilterSelected = ChooseSongCallbacks(this@ChooseSongFragment, 4)
                show(mainActivity.supportFragmentManager, "FilterSongs")
            }
            R.id.action_select_all -> {
                // A list of six or more items runs select-all through runAfterRewardedAd, with
                // selectedPosition at -1 so unselectPendingItem leaves items alone. For example, 5
                // items are selected at once, while 6 go through the ad step.
                if (adapter.itemCount > 5) {
                    selectedPosition = -1
                    mainActivity.runAfterRewardedAd(ChooseSongCallbacks(this, 0))
                } else {
                    adapter.selectAll()
                    updateSelectAllMenu()
                    updateFabState()
                }
            }
        }
        return false
    }

    /**
     * For code 7, the notification request, a true rationale check shows a retry dialog. Otherwise
     * the pending songs are converted with isConversionTask false, which skips startConversion's
     * notification check. Any other code re-checks the audio read permission and shows a retry
     * dialog only when a rationale should be shown.
     */
    override fun onRequestCodeResult(requestCode: Int) {
        if (requestCode == 7) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
                showDialog(mainActivity(),
                    R.string.permission_denied, R.string.notif_permission_rationale_progress,
                    retry = R.string.retry, cancel = R.string.cancel, action = PermissionRequestAction(this, requestCode, 0)
                    ,cancelAction = ChooseSongActions(this,2))
            } else {
                pendingSongs?.let {
                    pendingSongs = null
                    startConversion(it, isConversionTask = false)
                }
            }
        } else {
            val audioPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Manifest.permission.READ_MEDIA_AUDIO
            else
                Manifest.permission.READ_EXTERNAL_STORAGE
            if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity(), audioPermission)) {
                showDialog(mainActivity(),
                    R.string.permission_denied, R.string.audio_permission_rationale,
                    retry = R.string.retry, cancel = R.string.cancel, action = PermissionRequestAction(this, requestCode, 1))
            }
        }
    }

    /**
     * Resumes what each request code started. Codes 1 and 2 call navigateTo again, 3 swaps the
     * folder prompt for the buttons, menu items and song observation, 7 converts the pending
     * songs, and 8 opens the picker.
     */
    override fun onRequestCodeSuccess(requestCode: Int) {
        when (requestCode) {
            1 -> navigateTo(R.id.destination_audios_to_convert)
            2 -> navigateTo(R.id.destination_my_audios)
            3 -> {
                hide(binding!!.audiosFolder)
                binding!!.fabOpenSaf.show()
                binding!!.fabCheck.show()
                menu?.let { for (item in it) item.isVisible = true }
                observeSongs()
            }
            7 -> pendingSongs?.let {
                pendingSongs = null
                startConversion(it, isConversionTask = false)
            }
            8 -> openFilePicker()
        }
    }

    /**
     * The received string becomes the filter text and is applied at once.
     */
    override fun onStringResult(string: String) {
        filterText = string
        applyFilter()
    }

    /**
     * Six or more URIs go through runAfterRewardedAd. When an ad is available, the reward unlocker
     * gets a MainActivityCallback carrying the URIs; when none is, they are processed directly.
     * For example, 3 URIs load at once, while 8 wait for the ad step.
     */
    override fun onIntentResult(intent: Intent) {
        val uris = getSelectedUris(intent)
        if (uris.size > 5) {
            selectedPosition = -1
            mainActivity().runAfterRewardedAd { hasAd ->
                if (hasAd) mainActivity().showRewardUnlocker(MainActivityCallback(this, 5, uris)) else processSharedUris(uris)
            }
        } else {
            processSharedUris(uris)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // ViewModelProvider(this) scopes the view model to the fragment rather than its view, so
        // its songs LiveData and searchQuery outlive view recreation.
        vm = ViewModelProvider(this).get(AudioQueryViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 3, the picker started in openFilePicker, with non-null data
        // is handled; its selected URIs go to processSharedUris.
        when (resultCode) {
            Activity.RESULT_OK -> if (requestCode == 3 && data != null) processSharedUris(getSelectedUris(data))
        }
    }

    /**
     * Clears the flag of the item at selectedPosition, lowers selectedCount by one and redraws
     * that row. It assumes the index is inside currentList and the item is selected, since the
     * count drops unconditionally.
     */
    fun unselectPendingItem() {
        if (selectedPosition != -1) {
            adapter.currentList[selectedPosition].selected = false
            adapter.selectedCount--
            adapter.notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Destinations other than the three handled here do nothing except the menu reset. menu is set
     * to null even when a permission request holds navigation back. Exceptions from the nav
     * controller are printed and swallowed, which also skips that reset.
     */
    fun navigateTo(destination: Int) {
        try {
            val navController = findNavController()
            when (destination) {
                R.id.destination_audios_to_convert -> {
                    val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            Manifest.permission.READ_MEDIA_AUDIO
                        else
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    // Navigates only when requestPermission returns true. Codes 1 and 2 come back
                    // through onRequestCodeSuccess to retry.
                    if (mainActivity().requestPermission(1, readPermission)) {
                        navController.navigate(ActionOnlyNavDirections(R.id.action_choose_song_to_audios_to_convert))
                    }
                }
                // Help needs no permission, so it navigates directly.
                R.id.destination_help -> navController.navigate(ActionOnlyNavDirections(R.id.action_choose_song_to_help))
                R.id.destination_my_audios -> {
                    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            Manifest.permission.READ_MEDIA_AUDIO
                        else
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    if (mainActivity().requestPermission(2, permission)) {
                        navController.navigate(ActionChooseSongToMyAudios())
                    }
                }
            }
            menu = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openFilePicker() {
        AppOpenAdHelper.hasStopped = false
        AppOpenAdHelper.awaitingExternalResult = true
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "audio/*"
        try {
            @Suppress("DEPRECATION")
            startActivityForResult(intent, 3)
        } catch (e: Exception) {
            e.printStackTrace()
            val activity = mainActivity()
            val title = activity.resources.getString(R.string.sorry)
            val message = activity.resources.getString(R.string.something_went_wrong)
            val dialog = MessageDialog()
            dialog.okText = activity.getString(R.string.ok)
            dialog.titleText = title
            dialog.messageText = message
            dialog.confirmListener = null
            dialog.isCancelable = true
            dialog.show(activity.supportFragmentManager, "FinalAlertDialog")
        }
    }

    fun startConversion(songs: List<AudioItem>, isConversionTask: Boolean) {
        // On API 33+, a conversion task without notification permission that can still be
        // requested is deferred. The items are kept in pendingSongs until the permission result
        // arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isConversionTask &&
            !mainActivity().hasPermission(Manifest.permission.POST_NOTIFICATIONS) &&
            mainActivity().permissionRequester.canRequest(Manifest.permission.POST_NOTIFICATIONS)) {
            mainActivity().requestPermission(7, Manifest.permission.POST_NOTIFICATIONS)
            pendingSongs = songs
            return
        }
        // Selection flags are cleared on every passed song before the empty check, so a deferred
        // list keeps its flags until it comes back.
        for (song in songs) song.selected = false
        if (songs.isEmpty()) {
            mainActivity().showErrorToast()
        } else {
            // toggleSoftInput hides the keyboard only because keyboardShown says it is up; the
            // flag is then reset to match.
            if (mainActivity().keyboardShown) {
                val imm = mainActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                mainActivity().keyboardShown = false
            }
            mainActivity().skipNextQueryText = true
            mainActivity().checkSearchQuery(menu)
            // The shared AudioCreatorWorker.audioItems list is emptied and refilled, so items from
            // any earlier conversion are dropped.
            val items = AudioCreatorWorker.audioItems
            items.clear()
            items.addAll(songs)
            pendingSongs = null
            putInt(-1, mainActivity(), "last_converted", false)
            // A new conversion is requested: "key_rr" marks it running from now on, and the
            // finished work of an earlier conversion is pruned (waited for) so it does not stop this one.
            AppUtils.putBoolean(mainActivity(), "key_rr", true)
            WorkManager.getInstance(mainActivity()).pruneWork().result.get()
            navigateTo(R.id.destination_audios_to_convert)
        }
    }

    /**
     * An empty list returns before the please-wait screen appears. Otherwise loading runs in
     * loadSongsCoroutine, launched in the scope scopeOf returns for viewLifecycleOwner.
     */
    fun processSharedUris(uris: List<Uri>) {
        if (uris.isEmpty()) return
        MainActivity.showPleaseWait(mainActivity())
        scopeOf(viewLifecycleOwner).launch { loadSongsCoroutine(this@ChooseSongFragment, uris) }
    }

    /**
     * Trimming with it <= ' ' strips control characters as well as spaces. A trimmed text equal to
     * searchQuery does nothing. For example, filterText "  rock " with searchQuery "rock" is a
     * no-op, while "jazz" clears any selection, shows the wait screen and restarts observation.
     */
    fun applyFilter() {
        // While scrolling, the filtering is deferred to a posted runnable after scrolling stops.
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post(ChooseSongRunnable(this, 1))
            return
        }
        val trimmed = filterText.trim { it <= ' ' }
        if (trimmed != vm.searchQuery) {
            if (adapter.selectedCount != 0) {
                adapter.clearSelection()
                updateFabState()
            }
            MainActivity.showPleaseWait(mainActivity())
            if (trimmed != vm.searchQuery) {
                vm.searchQuery = trimmed
                vm.startObserving()
            }
        }
    }

    /**
     * The filter type is copied from MainActivity before any query starts. The LiveData is created
     * only once per view model, so a recreated view attaches its observer to the existing data. A
     * search query left from an earlier view is reset to empty and the query restarted, matching
     * onViewCreated clearing filterText.
     */
    fun observeSongs() {
        MainActivity.showPleaseWait(mainActivity())
        val observer = SongListObserver(this, 0)
        vm.filterType = mainActivity().songFilterType
        if (vm.songs == null) {
            vm.songs = MutableLiveData()
            vm.startObserving()
        }
        val songsLiveData = vm.songs!!
        songsLiveData.observe(viewLifecycleOwner, observer)
        if (vm.searchQuery.isNotEmpty()) {
            if ("" != vm.searchQuery) {
                vm.searchQuery = ""
                vm.startObserving()
            }
        }
    }

    /**
     * When every item is selected, meaning selectedCount equals the differ's list size, only
     * deselect-all is visible; otherwise only select-all is. An empty list with zero selected
     * counts as all selected, so deselect-all shows.
     */
    fun updateSelectAllMenu() {
        menu?.let {
            if (adapter.selectedCount == adapter.differ.currentList.size) {
                it.findItem(R.id.action_select_all).isVisible = false
                it.findItem(R.id.action_deselect_all).isVisible = true
            } else {
                it.findItem(R.id.action_select_all).isVisible = true
                it.findItem(R.id.action_deselect_all).isVisible = false
            }
        }
    }

    /**
     * The check button is enabled at full opacity for one or more selected items, and disabled at
     * 0.25 otherwise.
     */
    fun updateFabState() {
        val fab = binding!!.fabCheck
        if (adapter.selectedCount > 0) {
            fab.isEnabled = true
            fab.alpha = 1f
        } else {
            fab.isEnabled = false
            fab.alpha = 0.25f
        }
    }

    /**
     * Swaps the list controls for the folder-access view, whose click goes to
     * ChooseSongClickListener with argument 0. It needs a non-null binding, including when called
     * from onCreateOptionsMenu.
     */
    fun showFolderAccessPrompt() {
        show(binding!!.audiosFolder)
        binding!!.audiosFolder.setOnClickListener(ChooseSongClickListener(this, 0))
        binding!!.fabOpenSaf.hide()
        binding!!.fabCheck.hide()
        // Hides every menu item until permission is granted; onRequestCodeSuccess code 3 restores
        // them.
        menu?.let { for (item in it) item.isVisible = false }
    }

    /**
     * Handles drawer items. My audios and help navigate, and any other item requests read
     * permission with code 8, opening the picker directly when requestPermission returns true. The
     * drawer is closed and true is returned in every case.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        val mainActivity = mainActivity()
        when (item.itemId) {
            R.id.nav_my_audios -> navigateTo(R.id.destination_my_audios)
            R.id.nav_help -> navigateTo(R.id.destination_help)
            else -> {
                val audioPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        Manifest.permission.READ_MEDIA_AUDIO
                    else
                        Manifest.permission.READ_EXTERNAL_STORAGE
                // Code 8 returns through onRequestCodeSuccess to open the picker once permission is
                // granted.
                if (mainActivity.requestPermission(8, audioPermission)) openFilePicker()
            }
        }
        mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        return true
    }

    /**
     * While scrolling, the list is stopped and ChooseSongRunnable(this, 0) is posted instead of
     * acting. Otherwise an ExitWithAdDialog asks for exit confirmation, with
     * ChooseSongActions(this, 1) as its dismiss listener.
     */
    override fun onRefresh() {
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post(ChooseSongRunnable(this, 0))
        } else {
            val dialog = ExitWithAdDialog()
            dialog.message = getString(R.string.exit_confirmation)
            dialog.okLabel = getString(R.string.yes)
            dialog.cancelLabel = getString(R.string.no)
            dialog.dismissListener = ChooseSongActions(this, 1)
            dialog.show(mainActivity().supportFragmentManager, "ExitWithAdDialog")
        }
    }

    companion object {
        /**
         * Starting value of menuPosition.
         */
        const val defaultIndex = 0
    }
}
