/*
 * Runs one of three MyAudiosFragment actions, chosen by kind. Kind 0 calls deleteSelectedLegacy
 * and kind 1 calls updateMenu. Any other value clears the loading flag if no songs are held and
 * launches NoAudiosMessageCoroutine to show or hide the empty-list message. It then calls
 * updateMenu. invoke only delegates to perform.
 */
package app.audio.ui;

import androidx.lifecycle.LiveData;

import app.audio.AudioListViewModel;
import com.pellania.mp3converter.fragments.MyAudiosFragment;
import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MyAudiosActionLambda implements Function0<Unit> {
    public final int kind;
    public final MyAudiosFragment fragment;

    public MyAudiosActionLambda(MyAudiosFragment myAudiosFragment, int kind) {
        this.kind = kind;
        this.fragment = myAudiosFragment;
    }

    public final void perform() {
        MyAudiosFragment myAudiosFragment = this.fragment;
        switch (this.kind) {
            case 0: {
                myAudiosFragment.deleteSelectedLegacy();
                return;
            }
            case 1: {
                myAudiosFragment.updateMenu();
                return;
            }
            default: {
                AudioListViewModel viewModel = myAudiosFragment.vm;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                LiveData songs = viewModel.songs;
                // Stop the loading indicator once the list turns out to be empty.
                if (((songs != null ? (List) songs.getValue() : null) == null ? 0 : viewModel.getSongs().size()) == 0) {
                    AudioListViewModel loadingViewModel = myAudiosFragment.vm;
                    if (loadingViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    loadingViewModel.getLoading().setValue(Boolean.FALSE);
                }
                AudioListViewModel songsViewModel = myAudiosFragment.vm;
                if (songsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // Read before launching, so the coroutine uses this value even if the songs change
                // before it runs.
                boolean empty = songsViewModel.getSongs().isEmpty();
                // The message update is deferred through the scope's launchWhenStarted, not
                // applied right away.
                AppUtils.scopeOf(myAudiosFragment).launchWhenStarted(new NoAudiosMessageCoroutine(myAudiosFragment, empty));
                // Runs right after the launch, not after the message coroutine has finished.
                myAudiosFragment.updateMenu();
                return;
            }
        }
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        perform();
        return Unit.INSTANCE;
    }
}
