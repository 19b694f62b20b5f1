/*
 * Routes one callback from the audio list to the fragment, and the callbackType fixed at
 * construction decides the action. Type 0 plays the tapped audio and 1 toggles selection of the
 * view model's current song. Type 2 switches selection mode, 3 and 4 launch a system intent-sender
 * request, and any other type runs a context-menu action on the current song. Changes of selection
 * mode also close or reopen the search view and keep the adapter's selection state in step.
 */
package app.audio.ui

import android.content.IntentSender
import android.os.Build
import android.widget.SearchView
import androidx.activity.result.IntentSenderRequest
import app.util.AppUtils
import app.audio.ActionModel
import app.audio.MainActivityCallback
import app.dialog.RenameAudioDialog
import com.pellania.mp3converter.R
import com.pellania.mp3converter.fragments.MyAudiosFragment

class MyAudiosCallback(
    private val fragment: MyAudiosFragment,
    private val callbackType: Int
) : (Any?) -> Unit {
    /**
     * The argument is cast to the type that the callbackType expects, so a mismatched value throws
     * ClassCastException; for example, type 2 needs a Boolean.
     */
    override fun invoke(p1: Any?) {
        when(callbackType) {
            0 -> onIndexSelected(p1 as Int)
            1 -> {
                fragment.vm.position = p1 as Int
                // Flipping selected means a second tap on the same row undoes the first; loading
                // is then set to true.
                fragment.vm.getCurrentSong().selected = !fragment.vm.getCurrentSong().selected
                fragment.vm.loading.value = true
            }
            2 -> setSelectionMode(p1 as Boolean)
            3, 4 -> launchPermissionRequest(p1 as IntentSender)
            else -> onActionSelected(p1 as ActionModel)
        }
    }
    /**
     * invoke reaches this only with callbackType 0, so the playback branch runs there. The toggle
     * branch serves direct calls on callbacks of another type. index must lie within currentList.
     */
    fun onIndexSelected(index: Int) {
        if (callbackType == 0) {
            val audio = fragment.adapter.currentList[index]
            fragment.requireMainActivity().playSong(audio, true)
        } else {
            fragment.vm.position = index
            fragment.vm.getCurrentSong().selected =
                !fragment.vm.getCurrentSong().selected
            fragment.vm.loading.value = true
        }
    }
    /**
     * requestType records the request type: 0 for type 3, and 1 otherwise.
     */
    fun launchPermissionRequest(intentSender: IntentSender) {
        if (callbackType != 3) {
            fragment.requestType = 1
        } else {
            fragment.requestType = 0
        }
        fragment.activityLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
    }
    private fun setSelectionMode(selectionOn: Boolean) {
        if (selectionOn) {
            // Close an open search view while selecting, remembering it was open
            val item = fragment.menu?.findItem(R.id.action_search)
            // A missing search item counts as closed; a SearchView that is not iconified counts as
            // open.
            val searchOpen = if (item == null) false else !(item.actionView as SearchView).isIconified
            if (searchOpen) {
                fragment.searchWasOpen = true
                fragment.requireMainActivity().checkSearchQuery(fragment.menu)
            }
        } else if (fragment.searchWasOpen) {
            // Reopen the search view with the previous query
            fragment.searchWasOpen = false
            val menu = fragment.menu
            val query = fragment.searchQuery
            if (menu != null) {
                val item = menu.findItem(R.id.action_search)
                if (item != null) {
                    val searchView = item.actionView as SearchView
                    item.expandActionView()
                    // The query is restored without submitting it; applySearchQuery then reapplies it
                    // to the list.
                    searchView.setQuery(query, false)
                }
            }
            fragment.applySearchQuery()
        }
        // The adapter is touched only when the mode actually changes, so repeated calls do
        // nothing. Entering redraws every row and leaving clears all selections; both notify
        // onSelectionChangedListener.
        if (selectionOn != fragment.adapter.selectionMode) {
            fragment.adapter.selectionMode = selectionOn

            if (selectionOn) {
                fragment.adapter.notifyItemRangeChanged(0, fragment.adapter.currentList.size)
                fragment.adapter.onSelectionChangedListener?.invoke()
            } else {
                fragment.adapter.setAllSelected(false)
                fragment.adapter.onSelectionChangedListener?.invoke()
            }
        }
    }
    /**
     * The contextual menu is hidden first. Every action targets vm.getCurrentSong(), not anything
     * carried in the ActionModel.
     */
    private fun onActionSelected(action: ActionModel) {
        fragment.requireMainActivity().hideContextualMenu()
        val audio = fragment.vm.getCurrentSong()
        when (action.id) {
            // From API 30 the audio is marked selected and deleted through the fragment's
            // selected-items path. Older versions ask for confirmation in a dialog that names the
            // title, and MainActivityCallback handles the answer.
            R.id.audio_menu_delete -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                audio.selected = true
                fragment.requestDeleteSelected()
            } else AppUtils.showConfirmDialog(
                fragment.requireMainActivity(),
                (fragment.requireContext().resources).getString(
                    R.string.delete_item_quest,
                    audio.title
                ), MainActivityCallback(
                    audio, fragment
                )
            )

            R.id.audio_menu_rename -> {
                val dialog = RenameAudioDialog()
                dialog.isCancelable = true
                dialog.fileName = audio.title
                // The dialog's callback carries the audio and the fragment for handling the
                // entered name.
                dialog.callback = RenameCallbackLambda(audio, fragment)
                val mainActivity = fragment.requireMainActivity()
                try {
                    dialog.show(mainActivity.supportFragmentManager, "AudioName")
                } catch (e: Exception) {
                    // The dialog is simply not shown
                }
            }

            // Any id other than delete, rename and share falls through to the details view.
            R.id.audio_menu_share -> fragment.requireMainActivity().shareSong(audio)
            else -> fragment.requireMainActivity().showSongDetails(audio)
        }
    }
}
