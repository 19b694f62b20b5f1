/*
 * Handles clicks for the choose-song and my-audios lists, switching on kind. Kind 0 records a new
 * selected position in the choose-song list and may schedule a rewarded-ad callback. Other kinds
 * open the contextual menu for a tapped item through showAudioMenu. That path records the
 * position, has the activity set up the menu and fill it with four actions, and places it from the
 * fragment layout and the tapped view. It then shows the menu and stores a pendingCallback on the
 * activity. The fragment field is cast to the concrete type that kind implies, so a mismatched
 * pair throws ClassCastException.
 */
package app.audio.ui;

import app.audio.ActionModel;
import app.audio.AudioListViewModel;
import app.ui.adapter.ChooseSongAdapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.R;
import com.pellania.mp3converter.databinding.FrChooseSongBinding;
import com.pellania.mp3converter.databinding.FrMyAudiosBinding;
import com.pellania.mp3converter.fragments.ChooseSongFragment;
import com.pellania.mp3converter.fragments.MyAudiosFragment;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MenuLambda implements Function2<Object, Object, Unit> {
    /**
     * Selects the branch: 0 and 1 expect a ChooseSongFragment; any other value is handled as a
     * MyAudiosFragment.
     */
    public final int kind;
    public final BaseAudioFragment fragment;

    public MenuLambda(BaseAudioFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    // Builds the four-entry contextual menu for the item at the given position and shows it next to the view.
    public final void showAudioMenu(int position, View view) {
        // Both branches loop over index 0 to 3 and add one action per index, so the menu order is
        // fixed by index.
        int count = 4;
        int index = 0;
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(view, "v");
                ChooseSongFragment chooseSongFragment = (ChooseSongFragment) this.fragment;
                // Records the item the menu was opened for before the menu is built and shown.
                chooseSongFragment.menuPosition = position;
                // The order setupContextualMenu, updateContextualMenu, computeMenuPosition,
                // showContextualMenu is the same in both branches.
                chooseSongFragment.getMainActivity().setupContextualMenu();
                ArrayList<ActionModel> songMenuActions = new ArrayList<>(4);
                while (index < count) {
                    // The nested ternary maps index 0 to convert, 1 to play, 2 to share and 3 to
                    // details, in that list order.
                    songMenuActions.add(index != 0 ? index != 1 ? index != 2 ? new ActionModel(R.id.audio_menu_details, R.drawable.ic_details_24dp, R.string.details) : new ActionModel(R.id.audio_menu_share, R.drawable.ic_share_24dp, R.string.share) : new ActionModel(R.id.audio_menu_play, R.drawable.ic_play_24dp, R.string.play) : new ActionModel(R.id.audio_menu_convert, R.drawable.ic_convert_24dp, R.string.convert));
                    index++;
                }
                chooseSongFragment.getMainActivity().updateContextualMenu(songMenuActions);
                MainActivity songListActivity = chooseSongFragment.getMainActivity();
                FrChooseSongBinding songBinding = chooseSongFragment.binding;
                // The view binding must still exist; if it is null, checkNotNull throws before any
                // menu is shown.
                Intrinsics.checkNotNull(songBinding);
                CoordinatorLayout coordinatorLayout = songBinding.getRoot();
                Intrinsics.checkNotNullExpressionValue(coordinatorLayout, "getRoot(...)");
                // The three results are passed in the same order to showContextualMenu. The size
                // passed in is always 4.
                Triple songMenuPosition = songListActivity.computeMenuPosition(coordinatorLayout, view, songMenuActions.size());
                chooseSongFragment.getMainActivity().showContextualMenu(((Number) songMenuPosition.getFirst()).intValue(), ((Number) songMenuPosition.getSecond()).intValue(), ((Number) songMenuPosition.getThird()).intValue());
                // Stored only after the menu is shown and replaces any earlier pendingCallback;
                // this branch passes kind 3.
                chooseSongFragment.getMainActivity().pendingCallback = new ChooseSongCallbacks(chooseSongFragment, 3);
                return;
            default:
                Intrinsics.checkNotNullParameter(view, "v");
                MyAudiosFragment myAudiosFragment = (MyAudiosFragment) this.fragment;
                AudioListViewModel audioListViewModel = myAudiosFragment.vm;
                // An uninitialized view model throws, naming "vm", before any menu state changes.
                if (audioListViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // In this branch the position goes to the view model rather than to a fragment
                // field.
                audioListViewModel.setPosition(position);
                myAudiosFragment.getMainActivity().setupContextualMenu();
                ArrayList<ActionModel> audioMenuActions = new ArrayList<>(4);
                while (index < count) {
                    // Here index 0 gives rename, 1 delete, 2 share and 3 details.
                    audioMenuActions.add(index != 0 ? index != 1 ? index != 2 ? new ActionModel(R.id.audio_menu_details, R.drawable.ic_details_24dp, R.string.details) : new ActionModel(R.id.audio_menu_share, R.drawable.ic_share_24dp, R.string.share) : new ActionModel(R.id.audio_menu_delete, R.drawable.ic_delete_24dp, R.string.delete) : new ActionModel(R.id.audio_menu_rename, R.drawable.ic_rename_24dp, R.string.rename));
                    index++;
                }
                myAudiosFragment.getMainActivity().updateContextualMenu(audioMenuActions);
                MainActivity myAudiosActivity = myAudiosFragment.getMainActivity();
                FrMyAudiosBinding myAudiosBinding = myAudiosFragment.binding;
                Intrinsics.checkNotNull(myAudiosBinding);
                // The menu is placed relative to mainLayout, not the binding root used in the song
                // branch.
                ConstraintLayout constraintLayout = myAudiosBinding.mainLayout;
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "mainLayout");
                Triple audioMenuPosition = myAudiosActivity.computeMenuPosition(constraintLayout, view, audioMenuActions.size());
                myAudiosFragment.getMainActivity().showContextualMenu(((Number) audioMenuPosition.getFirst()).intValue(), ((Number) audioMenuPosition.getSecond()).intValue(), ((Number) audioMenuPosition.getThird()).intValue());
                // The callback for this list is a MyAudiosCallback built with kind 5.
                myAudiosFragment.getMainActivity().pendingCallback = new MyAudiosCallback(myAudiosFragment, 5);
                return;
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Unit invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // obj carries the position; obj2 is unboxed but discarded, so a non-Number second
                // argument still throws ClassCastException.
                int position = ((Number) obj).intValue();
                ((Number) obj2).intValue();
                ChooseSongFragment chooseSongFragment = (ChooseSongFragment) this.fragment;
                // Selection changes are ignored while the reward unlocker is shown.
                if (chooseSongFragment.getMainActivity().getSupportFragmentManager().findFragmentByTag("rewardUnlocker") == null) {
                    // Called before selectedPosition is assigned, so any read of that field inside
                    // it sees the previous position.
                    chooseSongFragment.updateFabState();
                    chooseSongFragment.selectedPosition = position;
                    ChooseSongAdapter adapter = chooseSongFragment.adapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // The ad step runs only when exactly 6 items are selected. For example, with
                    // bannerLoading false, rewardedAd null and rewardedLoading true,
                    // ChooseSongCallbacks kind 2 is handed to runAfterRewardedAd. With rewardedAd
                    // null and rewardedLoading false, nothing happens.
                    if (adapter.selectedCount == 6) {
                        MainActivity mainActivity = chooseSongFragment.getMainActivity();
                        if (!mainActivity.bannerLoading && (mainActivity.rewardedAd != null || mainActivity.rewardedLoading)) {
                            chooseSongFragment.getMainActivity().runAfterRewardedAd(new ChooseSongCallbacks(chooseSongFragment, 2));
                        }
                    }
                }
                break;
            case 1:
                // The argument order is swapped: invoke receives the view first, showAudioMenu
                // takes the position first.
                View songMoreButton = (View) obj;
                showAudioMenu(((Number) obj2).intValue(), songMoreButton);
                break;
            default:
                View audioMoreButton = (View) obj;
                showAudioMenu(((Number) obj2).intValue(), audioMoreButton);
                break;
        }
        // Unit is returned from every branch, including when the reward-unlocker check skips all
        // work.
        return Unit.INSTANCE;
    }
}
