/*
 * Adapts song list screen events to Kotlin Function1 callbacks, and the mode chosen at
 * construction decides how the single argument is read. Modes 0 and 2 take a Boolean and go to
 * handleToggle. Mode 1, and any mode outside 0 to 3, take a number and go to handlePosition. Mode
 * 3 takes an ActionModel from the per-song context menu. handlePosition plays the song at a list
 * position in mode 1 and otherwise treats the number as a new filter type, stores it and restarts
 * the query. Every path reads fragment fields such as adapter and vm, which must already be
 * initialised.
 */
package app.audio.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.adapter.ChooseSongAdapter;
import app.audio.ActionModel;
import app.audio.AudioItem;
import app.audio.AudioQueryViewModel;
import app.audio.SongItem;

import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.R;
import com.pellania.mp3converter.databinding.FrChooseSongBinding;
import com.pellania.mp3converter.fragments.ChooseSongFragment;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.util.AppUtils;

import java.util.ArrayList;

public final class ChooseSongCallbacks implements Function1<Object, Unit> {
    /**
     * Read by invoke and by both handle methods. handleToggle's mode 0 branch and handlePosition's
     * mode 1 branch are reached only through the matching invoke cases.
     */
    public final int mode;
    public final ChooseSongFragment fragment;

    public ChooseSongCallbacks(ChooseSongFragment chooseSongFragment, int mode) {
        this.mode = mode;
        this.fragment = chooseSongFragment;
    }

    public final void handlePosition(int position) {
        ChooseSongFragment chooseSongFragment = this.fragment;
        switch (this.mode) {
            case 1: {
                ChooseSongAdapter chooseSongAdapter = chooseSongFragment.adapter;
                if (chooseSongAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // The position indexes the adapter differ's current list, so it must be in range
                // of the songs on display. The song is converted to an AudioItem before it is
                // played.
                Object item = chooseSongAdapter.differ.getCurrentList().get(position);
                Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                SongItem song = (SongItem) item;
                chooseSongFragment.requireMainActivity();
                AudioItem audioItem = MainActivity.toPlayableSong(song);
                chooseSongFragment.requireMainActivity().playSong(audioItem, true);
                break;
            }
            default: {
                // The position is first stored as the activity's filter type, so the view model
                // and the saved key_fst value both take the same number.
                chooseSongFragment.requireMainActivity().songFilterType = position;
                ChooseSongAdapter chooseSongAdapter = chooseSongFragment.adapter;
                if (chooseSongAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // Selections are cleared only when some exist, before the list is queried again
                // with the new filter.
                if (chooseSongAdapter.selectedCount > 0) {
                    chooseSongAdapter.clearSelection();
                }
                AudioQueryViewModel audioQueryViewModel = chooseSongFragment.vm;
                if (audioQueryViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                audioQueryViewModel.filterType = chooseSongFragment.requireMainActivity().songFilterType;
                audioQueryViewModel.startObserving();
                MainActivity mainActivity = chooseSongFragment.requireMainActivity();
                AppUtils.putInt(chooseSongFragment.requireMainActivity().songFilterType, mainActivity, "key_fst", false);
                break;
            }
        }
    }

    public final void handleToggle(boolean enabled) {
        ChooseSongFragment chooseSongFragment = this.fragment;
        switch (this.mode) {
            case 0:
                if (enabled) {
                    FrChooseSongBinding chooseSongBinding = chooseSongFragment.binding;
                    Intrinsics.checkNotNull(chooseSongBinding);
                    // Scrolls to the top first because the selection below starts from position 0.
                    chooseSongBinding.recyclerView.scrollToPosition(0);
                    ChooseSongAdapter chooseSongAdapter = chooseSongFragment.adapter;
                    if (chooseSongAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // Example: ten songs with positions 1 and 4 already selected gives a count of
                    // 2. Positions 0, 2 and 3 get selected, the count reaches 5, the loop stops,
                    // and lastChanged is 3.
                    int itemCount = chooseSongAdapter.getItemCount();
                    int lastChanged = 0;
                    // Selects unselected songs until five are selected
                    for (int position = 0; position < itemCount && chooseSongAdapter.selectedCount < 5; position++) {
                        if (!chooseSongAdapter.getCurrentList().get(position).selected) {
                            chooseSongAdapter.getCurrentList().get(position).selected = true;
                            chooseSongAdapter.selectedCount++;
                            lastChanged = position;
                        }
                    }
                    // Refreshes rows 0 through lastChanged, which covers every row changed. If no
                    // row changed, for example when five or more were already selected,
                    // lastChanged stays 0 and only row 0 is refreshed.
                    chooseSongAdapter.notifyItemRangeChanged(0, lastChanged + 1);
                    chooseSongFragment.updateFabState();
                    // Passes a mode 4 ChooseSongActions to the reward unlocker; its invoke selects
                    // every song and updates the menu.
                    chooseSongFragment.requireMainActivity().showRewardUnlocker(new ChooseSongActions(chooseSongFragment, 4));
                } else {
                    ChooseSongAdapter chooseSongAdapter = chooseSongFragment.adapter;
                    if (chooseSongAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // With the value false, every song is selected at once instead of the capped
                    // five.
                    chooseSongAdapter.selectAll();
                    chooseSongFragment.updateSelectAllMenu();
                    chooseSongFragment.updateFabState();
                }
                break;
            default:
                if (enabled) {
                    MainActivity mainActivity = chooseSongFragment.requireMainActivity();
                    // Modes other than 0 only show the reward unlocker, with no follow-up action,
                    // and do nothing when the value is false.
                    mainActivity.showRewardUnlocker(null);
                }
                break;
        }
    }

    @Override
    public final Unit invoke(Object obj) {
        ChooseSongFragment chooseSongFragment = this.fragment;
        switch (this.mode) {
            case 0:
                // The argument is cast directly. A non-Boolean value throws ClassCastException,
                // and null throws NullPointerException on unboxing.
                handleToggle((Boolean) obj);
                break;
            case 1:
                handlePosition(((Number) obj).intValue());
                break;
            case 2:
                handleToggle((Boolean) obj);
                break;
            case 3: {
                ActionModel actionModel = (ActionModel) obj;
                Intrinsics.checkNotNullParameter(actionModel, "it");
                chooseSongFragment.requireMainActivity().hideContextualMenu();
                AudioQueryViewModel audioQueryViewModel = chooseSongFragment.vm;
                if (audioQueryViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // Creates the songs LiveData and starts observing when none exists yet. The value
                // read below must be non-null, or checkNotNull throws.
                if (audioQueryViewModel.songs == null) {
                    audioQueryViewModel.songs = new MutableLiveData();
                    audioQueryViewModel.startObserving();
                }
                LiveData liveData = audioQueryViewModel.songs;
                Intrinsics.checkNotNull(liveData);
                Object value = liveData.getValue();
                Intrinsics.checkNotNull(value);
                // Reads the song at menuPosition from the view model's list. The range checks
                // below apply only to the convert branch and use the adapter's list.
                Object item = ((ArrayList) value).get(chooseSongFragment.menuPosition);
                Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                SongItem song = (SongItem) item;
                chooseSongFragment.requireMainActivity();
                AudioItem audioItem = MainActivity.toPlayableSong(song);
                // Any id other than convert, play and share falls through to showing the song
                // details.
                int id = actionModel.id;
                // Convert starts a one-item conversion only when menuPosition is within the
                // adapter's current list. Otherwise nothing happens.
                if (id == R.id.audio_menu_convert) {
                    int menuPosition = chooseSongFragment.menuPosition;
                    if (menuPosition >= 0) {
                        ChooseSongAdapter chooseSongAdapter = chooseSongFragment.adapter;
                        if (chooseSongAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        if (menuPosition < chooseSongAdapter.getCurrentList().size()) {
                            ChooseSongAdapter songListAdapter = chooseSongFragment.adapter;
                            if (songListAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                throw null;
                            }
                            // Wraps the single song in a one-element list and passes true to
                            // startConversion, as the selection button in ChooseSongClickListener
                            // does. The pendingSongs path in ChooseSongActions passes false.
                            SongItem selectedSong = songListAdapter.getCurrentList().get(chooseSongFragment.menuPosition);
                            chooseSongFragment.requireMainActivity();
                            AudioItem convertItem = MainActivity.toPlayableSong(selectedSong);
                            ArrayList convertItems = new ArrayList<>(1);
                            convertItems.add(convertItem);
                            chooseSongFragment.startConversion(convertItems, true);
                        }
                    }
                } else if (id != R.id.audio_menu_play) {
                    if (id != R.id.audio_menu_share) {
                        chooseSongFragment.requireMainActivity().showSongDetails(audioItem);
                    } else {
                        chooseSongFragment.requireMainActivity().shareSong(audioItem);
                    }
                } else {
                    chooseSongFragment.requireMainActivity().playSong(audioItem, true);
                }
                break;
            }
            default:
                handlePosition(((Number) obj).intValue());
                break;
        }
        return Unit.INSTANCE;
    }
}
