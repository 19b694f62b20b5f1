/*
 * A fragment that lists the user's converted audio files from AudioListViewModel and lets the user
 * search, play, share, rename and delete them, one at a time or as a multi-selection. onAttach
 * gets the ViewModel and registers the launcher for system requests. onViewCreated builds the
 * adapter, observes vm.songs and starts a load; each delivered list goes to the adapter's differ.
 * Adapter events and list changes all end in updateMenu, which derives the visible action bar
 * items and the title from the selection state. Actions that need a permission or a system
 * confirmation keep their audio in pendingAudio/pendingName and finish in onRequestCodeSuccess or
 * in the launcher's result callback.
 */
package com.pellania.mp3converter.fragments

import app.ui.adapter.MyAudiosAdapter
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.iterator
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import com.pellania.mp3converter.MainActivity
import com.pellania.mp3converter.R
import com.pellania.mp3converter.databinding.FrMyAudiosBinding
import kotlinx.coroutines.launch
import app.audio.AudioItem
import app.audio.AudioListViewModel
import app.audio.ui.BaseAudioFragment
import app.audio.ui.MenuLambda
import app.audio.ui.MyAudiosCallback
import app.audio.ui.MyAudiosFragmentArgs
import app.audio.ui.removeProcessedAudiosCoroutine
import app.audio.ui.showOperationResultCoroutine
import app.util.AppUtils
import java.io.File

/**
 * adapter and vm are lateinit and set in onViewCreated and onAttach, so no member that uses them
 * may run before those callbacks; binding is non-null only between onCreateView and onDestroyView.
 */
class MyAudiosFragment : BaseAudioFragment() {

    lateinit var adapter: MyAudiosAdapter
    lateinit var vm: AudioListViewModel

    /**
     * Holds the raw text from onStringResult; it is trimmed only in applySearchQuery and reset to
     * empty in each onViewCreated.
     */
    var searchQuery: String = ""

    /**
     * Stays null until onCreateOptionsMenu runs; updateMenu returns early while it is null.
     */
    var menu: Menu? = null

    // Whether selection mode closed an open search view, which leaving it opens again
    var searchWasOpen = false

    // True while the list is moving; actions are postponed until it stops
    private var isScrolling: Boolean = false

    /**
     * Only goBackToRoot is read, in navigateToSongPicker.
     */
    private val args: MyAudiosFragmentArgs by navArgs()

    /**
     * A scratch list that the delete paths refill from vm.getSongs(); requestDeleteSelected
     * empties it after posting its request, while deleteSelectedLegacy leaves it filled when it
     * launches the coroutine that is given this fragment.
     */
    val selectedAudios = ArrayList<AudioItem>()

    // Audio waiting for the permission needed to share it, or for the write request of its rename
    @JvmField var pendingAudio: AudioItem? = null
    @JvmField var pendingName: String? = null

    @JvmField var binding: FrMyAudiosBinding? = null

    /**
     * Registered in onAttach, because registerForActivityResult has to be called before the
     * fragment is started.
     */
    lateinit var activityLauncher: ActivityResultLauncher<IntentSenderRequest>

    // The kind of the launched request: 0 a rename's write request, 1 a delete request
    var requestType = 0

    /**
     * The menu is stored before inflation so that the updateMenu call below can find its items;
     * the search item must exist in the menu resource or the !! throws.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.action_bar_my_audios, menu)
        val item = menu.findItem(R.id.action_search)
        val activity = mainActivity()
        activity.setupSearchView(item!!)
        updateMenu()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without this the host never calls onCreateOptionsMenu, and menu stays null.
        setHasOptionsMenu(true)
        val binding = FrMyAudiosBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.mainLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    /**
     * Returns true for every id, including ids that no branch handles.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow works like back: it leaves selection mode or leaves the screen, as
            // decided in onRefresh.
            android.R.id.home -> onRefresh()

            R.id.action_deselect_all -> {
                // While the soft keyboard is up, toggleSoftInput closes it before the selection
                // changes.
                if (mainActivity().keyboardShown) {
                    val systemService = mainActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    (systemService as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                if (mainActivity().keyboardShown) {
                    val systemService = mainActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    (systemService as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                adapter.setAllSelected(false)
                updateMenu()
            }

            R.id.action_enable_multi_select -> {
                // The same call the long-click listener makes.
                MyAudiosCallback(this, 2).invoke(true)
            }

            R.id.action_select_all -> {
                if (mainActivity().keyboardShown) {
                    val systemService = mainActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    (systemService as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                if (mainActivity().keyboardShown) {
                    val systemService = mainActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    (systemService as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                adapter.setAllSelected(true)
                updateMenu()
            }

            R.id.action_trash -> {
                if (mainActivity().keyboardShown) {
                    val systemService = mainActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    (systemService as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                }
                // On API 30 and above, deletion goes through the system's MediaStore delete
                // confirmation; below that, an in-app dialog confirms and files are deleted
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requestDeleteSelected()
                } else {
                    val activity = mainActivity()
                    AppUtils.showConfirmDialog(
                        activity,
                        activity.getString(R.string.delete_selected_audios)
                    ) { deleteSelectedLegacy() }
                }
            }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchQuery = ""
        menu = null
        // isScrolling lets onRefresh and applySearchQuery wait until the list is idle.
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        adapter = MyAudiosAdapter(binding!!.recyclerView)
        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(mainActivity())
        val itemDecoration = DividerItemDecoration(mainActivity(), DividerItemDecoration.VERTICAL)
        binding!!.recyclerView.addItemDecoration(itemDecoration)
        adapter.onSelectionChangedListener = {
            updateMenu()
        }
        adapter.onCheckedChangeListener = { _, _ ->
            updateMenu()
        }
        // The position indexes currentList at the moment of the click, so it matches the list the
        // differ last applied.
        adapter.onPlayClickListener = { position ->
            mainActivity().playSong(adapter.currentList[position], true)
        }
        adapter.onShareClickListener = { position ->
            val audio = adapter.currentList[position]
            shareAudio("${audio.artist} - ${audio.title}.mp3", audio)
        }
        adapter.onItemLongClickListener = {
            MyAudiosCallback(this, 2).invoke(true)
        }
        adapter.onMoreClickListener = MenuLambda(this, 2)
        // Hidden by the songs observer when the first list arrives.
        MainActivity.showPleaseWait(mainActivity())
        val songsObserver = Observer<List<AudioItem>> { songs ->
            val currentBinding = binding ?: return@Observer
            currentBinding.noAudiosMessage.visibility =
                if (songs.isEmpty()) View.VISIBLE else View.GONE
            adapter.differ.submitList(songs)
            mainActivity().hidePleaseWait(false)
            updateMenu()
        }
        // The LiveData is created only once per ViewModel, so a recreated view observes the same
        // instance again.
        if (vm.songs == null) {
            vm.songs = MutableLiveData()
        }
        vm.songs!!.observe(viewLifecycleOwner, songsObserver)
        vm.listType = 0
        vm.loadSongs()
        // A query left in the ViewModel by an earlier view is cleared to match the empty
        // searchQuery. For example, vm.query "rock" becomes empty and the list loads a second
        // time, unfiltered.
        if (vm.query!!.isNotEmpty()) {
            if ("" != vm.query) {
                vm.query = ""
                vm.loadSongs()
            }
        }
        // Receives the intent sender that requestDeleteSelected posts.
        vm.removeRequest.observe(viewLifecycleOwner) { intentSender ->
            MyAudiosCallback(this, 4).invoke(intentSender)
        }
        // A rename on API 30+ first needs the user to grant the write request posted here.
        vm.renameRequest.observe(viewLifecycleOwner) { intentSender ->
            MyAudiosCallback(this, 3).invoke(intentSender)
        }
    }

    /**
     * While scrolling, it stops the scroll and runs again on the next message-loop pass, then
     * either leaves selection mode or navigates away.
     */
    override fun onRefresh() {
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post { onRefresh() }
            return
        }
        if (adapter.selectionMode) {
            MyAudiosCallback(this, 2).invoke(false)
        } else {
            navigateToSongPicker()
        }
    }

    // Request code 5 shares the pending audio, 6 deletes the selection
    override fun onRequestCodeSuccess(requestCode: Int) {
        if (requestCode == 5) {
            val audio = pendingAudio
            if (audio != null) {
                // pendingName holds the share name given to shareAudio, for example "Artist -
                // Title.mp3", not a file path.
                shareAudio(pendingName!!, audio)
            }
            pendingAudio = null
            pendingName = null
        } else if (requestCode == 6) {
            deleteSelectedLegacy()
        }
    }

    override fun onStringResult(string: String) {
        searchQuery = string
        applySearchQuery()
    }

    /**
     * The intent is left on the activity for the song picker to read once navigation returns
     * there.
     */
    override fun onIntentResult(intent: Intent) {
        mainActivity().pendingIntent = intent
        navigateToSongPicker()
    }

    /**
     * For example, with three selected items of which one has mediaId -1, that file is deleted and
     * the list reloaded, and the other two Uris go into a single delete request.
     */
    fun requestDeleteSelected() {
        selectedAudios.clear()
        selectedAudios.addAll(vm.getSongs().filter { it.selected })
        // Files without a media store row need no request (it takes media store Uris only): they
        // are deleted at once, as in deleteSelectedLegacy.
        if (selectedAudios.removeAll { it.mediaId == -1L && File(it.path).delete() }) vm.loadSongs()
        if (selectedAudios.isNotEmpty()) {
            // Selection is cleared before the request is posted, so the menu drops back out of its
            // selection state.
            adapter.setAllSelected(false)
            val uris = selectedAudios.map { it.getMediaStoreUri() }
            val request = MediaStore.createDeleteRequest(
                vm.getApplication<Application>().contentResolver,
                uris
            )
            // postValue hands the request to the removeRequest observer in onViewCreated, which
            // launches it.
            vm.removeRequest.postValue(request.intentSender)
            selectedAudios.clear()
        }
    }

    fun deleteSelectedLegacy() {
        // API 33 and above ask for READ_MEDIA_AUDIO; older versions ask for
        // WRITE_EXTERNAL_STORAGE.
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "android.permission.READ_MEDIA_AUDIO" else "android.permission.WRITE_EXTERNAL_STORAGE"
        // If the permission is not yet granted, nothing is deleted here. onRequestCodeSuccess with
        // code 6 runs this method again.
        if (mainActivity().requestPermission(6, permission)) {
            selectedAudios.clear()
            // Files unknown to the media store are removed right away
            selectedAudios.addAll(vm.getSongs().filter { audio ->
                if (audio.selected) {
                    if (audio.mediaId != -1L) {
                        true
                    } else {
                        File(audio.path).delete()
                        false
                    }
                } else {
                    false
                }
            })
            // Hidden again when removeProcessedAudiosCoroutine has deleted them.
            MainActivity.showPleaseWait(mainActivity())
            // lifecycleScope cancels the coroutine if the fragment is destroyed.
            lifecycleScope.launch {
                removeProcessedAudiosCoroutine(this@MyAudiosFragment)
            }
            updateMenu()
        }
    }

    /**
     * With goBackToRoot, the back stack is popped down to the song chooser and that destination is
     * kept (inclusive false); otherwise the activity's own goBack runs.
     */
    private fun navigateToSongPicker() {
        if (args.goBackToRoot) {
            val navController = Navigation.findNavController(mainActivity(), R.id.nav_host_fragment)
            navController.popBackStack(R.id.destination_choose_song, false)
        } else {
            mainActivity().goBack()
        }
    }

    /**
     * Like onRefresh, it defers while scrolling. The query is trimmed of spaces and control
     * characters, so "  rock " becomes "rock"; an unchanged query shows no wait dialog and causes
     * no reload.
     */
    fun applySearchQuery() {
        if (isScrolling) {
            binding!!.recyclerView.stopScroll()
            binding!!.recyclerView.post { applySearchQuery() }
            return
        }
        val filter = searchQuery.trim { it <= ' ' }
        if (filter != vm.query) {
            MainActivity.showPleaseWait(mainActivity())
            if (filter != vm.query) {
                vm.query = filter
                vm.loadSongs()
            }
        }
    }

    private fun shareAudio(name: String, audio: AudioItem) {
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "android.permission.READ_MEDIA_AUDIO" else "android.permission.WRITE_EXTERNAL_STORAGE"
        // The song is shared only when requestPermission returns true; otherwise the share is
        // parked.
        if (mainActivity().requestPermission(5, permission)) {
            mainActivity().shareSong(audio)
        } else {
            // Kept until onRequestCodeSuccess with code 5 resumes the share.
            pendingName = name
            pendingAudio = audio
        }
    }

    /**
     * Every item is hidden first, then only the items for the current state are shown. In
     * selection mode with 5 songs: 5 selected shows trash and deselect all, 2 shows trash and
     * select all, and 0 shows only select all. The title carries the count.
     */
    fun updateMenu() {
        val currentMenu = menu ?: return
        for (item in currentMenu) {
            item.isVisible = false
        }
        if (adapter.selectionMode) {
            // The count comes from the adapter's list, while the total comes from the ViewModel's
            // songs, so "all selected" holds only when the two agree.
            val selectedCount = adapter.currentList.count { it.selected }
            if (selectedCount > 0 &&
                selectedCount == (if (vm.songs?.value == null) 0 else vm.getSongs().size)
            ) {
                menu!!.findItem(R.id.action_trash)!!.isVisible = true
                menu!!.findItem(R.id.action_deselect_all)!!.isVisible = true
            } else if (selectedCount > 0) {
                menu!!.findItem(R.id.action_trash)!!.isVisible = true
                menu!!.findItem(R.id.action_select_all)!!.isVisible = true
            } else {
                menu!!.findItem(R.id.action_select_all)!!.isVisible = true
            }
            val title = requireContext().resources.getString(R.string.selected_wildcard, selectedCount)
            mainActivity().title = title
        } else {
            // Outside selection mode, multi-select and search appear only when the list has items.
            menu!!.findItem(R.id.action_enable_multi_select).isVisible = adapter.currentList.isNotEmpty()
            menu!!.findItem(R.id.action_search).isVisible = adapter.currentList.isNotEmpty()
            mainActivity().setTitle(R.string.my_audios)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The ViewModel is scoped to this fragment, so it survives view recreation but not the
        // fragment.
        vm = ViewModelProvider(this).get(AudioListViewModel::class.java)
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A granted write request lets the pending rename be written now
                val audio = pendingAudio
                if (requestType == 0 && audio != null) {
                    pendingAudio = null
                    val values = ContentValues()
                    // Writes the stored name into the column that MainActivity.displayNameColumn
                    // names, through the audio's media store Uri.
                    values.put(MainActivity.displayNameColumn, pendingName)
                    mainActivity().contentResolver.update(audio.getMediaStoreUri(), values, null, null)
                }
                vm.loadSongs()
            }
        }
    }

    /** Renames audio to name (RenameAudioDialog's result), off the main thread. */
    fun renameAudio(audio: AudioItem, name: String) {
        // The wait dialog is shown before the coroutine starts, which receives this fragment, the
        // audio and the new name.
        MainActivity.showPleaseWait(mainActivity())
        lifecycleScope.launch { showOperationResultCoroutine(this@MyAudiosFragment, audio, name) }
    }
}
