package app.ui.adapter;

import androidx.recyclerview.widget.AsyncListDiffer;

import java.util.List;

import app.audio.AudioItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Keeps a final reference to the MyAudiosAdapter it was built with. Each list the adapter's differ
 * commits is reported through the adapter's onSelectionChangedListener, so the menu is updated
 * from the list that is now shown.
 */
public final class ActionSourceHolder implements AsyncListDiffer.ListListener<AudioItem> {
    public final MyAudiosAdapter source;

    public ActionSourceHolder(MyAudiosAdapter source) {
        this.source = source;
    }

    @Override
    public void onCurrentListChanged(List<AudioItem> previousList, List<AudioItem> currentList) {
        Function0<Unit> listener = source.getOnSelectionChangedListener();
        if (listener != null) {
            listener.invoke();
        }
    }
}
