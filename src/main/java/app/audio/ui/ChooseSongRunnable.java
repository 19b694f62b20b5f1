/*
 * Runnable that calls back into the song list fragment. Mode 0 refreshes it through onRefresh, and
 * any other mode reapplies the current filter through applyFilter. The fragment reference is held
 * until run is called.
 */
package app.audio.ui;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.fragments.ChooseSongFragment;

public final class ChooseSongRunnable implements Runnable {
    public final int mode;
    public final ChooseSongFragment fragment;

    public ChooseSongRunnable(ChooseSongFragment chooseSongFragment, int mode) {
        this.mode = mode;
        this.fragment = chooseSongFragment;
    }

    @Override
    public final void run() {
        ChooseSongFragment chooseSongFragment = this.fragment;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(chooseSongFragment, "this$0");
                chooseSongFragment.onRefresh();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(chooseSongFragment, "this$0");
                chooseSongFragment.applyFilter();
                break;
            }
        }
    }
}
