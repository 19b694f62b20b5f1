/*
 * Calls back into MyAudiosFragment when run: kind 0 calls onRefresh and any other kind calls
 * applySearchQuery. It holds only the fragment and the kind, so it can be posted for later
 * execution.
 */
package app.audio.ui;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.fragments.MyAudiosFragment;

public final class MyAudiosDelayedAction implements Runnable {
    public final int kind;
    public final MyAudiosFragment fragment;

    public MyAudiosDelayedAction(MyAudiosFragment myAudiosFragment, int kind) {
        this.kind = kind;
        this.fragment = myAudiosFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MyAudiosFragment myAudiosFragment = this.fragment;
                // A null fragment fails in this Kotlin null check rather than inside onRefresh.
                Intrinsics.checkNotNullParameter(myAudiosFragment, "this$0");
                myAudiosFragment.onRefresh();
                break;
            default:
                MyAudiosFragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.applySearchQuery();
                break;
        }
    }
}
