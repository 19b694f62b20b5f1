/*
 * LiveData observer that pushes a new song list into a screen's adapter, with the mode choosing
 * the screen. Mode 0 casts the owner to the song chooser fragment, and any other mode casts it to
 * the saved-audio list fragment. Both paths submit the list to the adapter's differ, hide the wait
 * dialog, update the empty-list message and refresh menus. The chooser path also recounts selected
 * songs so the adapter's count matches the new list. Pairing a mode with the wrong owner type
 * throws ClassCastException.
 */
package app.audio.ui;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.ui.adapter.ChooseSongAdapter;
import app.ui.adapter.MyAudiosAdapter;
import app.audio.SongItem;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.databinding.FrChooseSongBinding;
import com.pellania.mp3converter.fragments.ChooseSongFragment;
import com.pellania.mp3converter.fragments.MyAudiosFragment;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SongListObserver implements Observer {
    public final int mode;
    public final BaseAudioFragment owner;

    public SongListObserver(BaseAudioFragment baseAudioFragment, int mode) {
        this.mode = mode;
        this.owner = baseAudioFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        BaseAudioFragment baseAudioFragment = this.owner;
        switch (this.mode) {
            case 0: {
                ChooseSongFragment chooseSongFragment = (ChooseSongFragment) baseAudioFragment;
                ArrayList arrayList = (ArrayList) obj;
                Intrinsics.checkNotNullParameter(chooseSongFragment, "this$0");
                Intrinsics.checkNotNullParameter(arrayList, "arrayList");
                ChooseSongAdapter chooseSongAdapter = chooseSongFragment.adapter;
                if (chooseSongAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // The list is submitted before the count is recomputed. The count comes from the
                // incoming list, not from the differ's list.
                chooseSongAdapter.differ.submitList(arrayList);
                int selectedCount;
                if (arrayList.isEmpty()) {
                    selectedCount = 0;
                } else {
                    Iterator it = arrayList.iterator();
                    selectedCount = 0;
                    while (it.hasNext()) {
                        // Counts songs already flagged as selected, so the count reflects
                        // selections carried in the new items. For example, five songs with two
                        // selected set selectedCount to 2. The negative check guards against int
                        // overflow.
                        if (((SongItem) it.next()).selected && ++selectedCount < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
                chooseSongAdapter.selectedCount = selectedCount;
                MainActivity mainActivity = chooseSongFragment.requireMainActivity();
                // The wait dialog is hidden once data arrives, whether or not the list is empty.
                mainActivity.hidePleaseWait(false);
                boolean isEmpty = arrayList.isEmpty();
                FrChooseSongBinding chooseSongBinding = chooseSongFragment.binding;
                Intrinsics.checkNotNull(chooseSongBinding);
                TextView noAudiosMessage = chooseSongBinding.noAudiosMessage;
                Intrinsics.checkNotNullExpressionValue(noAudiosMessage, "noAudiosMessage");
                AppUtils.setVisible(noAudiosMessage, isEmpty);
                // The FAB and select-all menu are refreshed only after selectedCount has been
                // updated.
                chooseSongFragment.updateFabState();
                chooseSongFragment.updateSelectAllMenu();
                break;
            }
            default: {
                MyAudiosFragment myAudiosFragment = (MyAudiosFragment) baseAudioFragment;
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(myAudiosFragment, "this$0");
                Intrinsics.checkNotNullParameter(list, "arrayList");
                MyAudiosAdapter myAudiosAdapter = myAudiosFragment.adapter;
                if (myAudiosAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                myAudiosAdapter.differ.submitList(list);
                MainActivity mainActivity = myAudiosFragment.requireMainActivity();
                mainActivity.hidePleaseWait(false);
                // The empty flag is computed now and passed to the coroutine, so it reflects this
                // list even if the coroutine runs later.
                boolean isEmpty = list.isEmpty();
                // On the MyAudios screen the empty message is set through a coroutine started with
                // launchWhenStarted instead of directly.
                AppUtils.scopeOf(myAudiosFragment).launchWhenStarted(new NoAudiosMessageCoroutine(myAudiosFragment, isEmpty));
                myAudiosFragment.updateMenu();
                break;
            }
        }
    }
}
