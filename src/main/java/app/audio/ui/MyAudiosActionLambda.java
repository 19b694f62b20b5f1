package app.audio.ui;

import androidx.lifecycle.g0_2;

import app.audio.AudioListViewModel;
import com.google.android.gms.internal.ads.e71;
import com.pellania.mp3converter.fragments.MyAudiosFragment;
import i6.AppUtils;
import q8.Lambda;

import java.util.List;

/**
 * Kind 0 deletes the selection, and kind 1 updates the action bar. Any other value refreshes the
 * loading flag, the empty message and the action bar after the list changes.
 */
public final class MyAudiosActionLambda extends Lambda implements p8.Function0 {
    public final int kind;
    public final MyAudiosFragment fragment;

    public MyAudiosActionLambda(MyAudiosFragment myAudiosFragment, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = myAudiosFragment;
    }

    public final void perform() {
        MyAudiosFragment myAudiosFragment = this.fragment;
        switch (this.kind) {
            case 0: {
                int initialState = MyAudiosFragment.INITIAL_STATE;
                myAudiosFragment.deleteSelectedLegacy();
                return;
            }
            case 1: {
                int initialState = MyAudiosFragment.INITIAL_STATE;
                myAudiosFragment.updateActionBar();
                return;
            }
            default: {
                AudioListViewModel viewModel = myAudiosFragment.viewModel;
                if (viewModel == null) {
                    e71.m0("vm");
                    throw null;
                }
                g0_2 songs = viewModel.songs;
                // Stop the loading indicator once the list turns out to be empty.
                if (((songs != null ? (List) songs.d() : null) == null ? 0 : viewModel.getSongs().size()) == 0) {
                    AudioListViewModel viewModel2 = myAudiosFragment.viewModel;
                    if (viewModel2 == null) {
                        e71.m0("vm");
                        throw null;
                    }
                    // Loading is cleared only for an empty list; a non-empty list leaves the flag
                    // unchanged.
                    viewModel2.loading.k(Boolean.FALSE);
                }
                AudioListViewModel viewModel3 = myAudiosFragment.viewModel;
                if (viewModel3 == null) {
                    e71.m0("vm");
                    throw null;
                }
                boolean empty = viewModel3.getSongs().isEmpty();
                // empty is evaluated now and captured, so the message shows the state at launch,
                // not when the coroutine runs.
                AppUtils.lifecycleScope(myAudiosFragment).c(new NoAudiosMessageCoroutine(myAudiosFragment, empty, null));
                myAudiosFragment.updateActionBar();
                return;
            }
        }
    }

    @Override // p8.Function0
    public final Object invoke() {
        f8.Unit unit = f8.Unit.INSTANCE;
        perform();
        return unit;
    }
}
