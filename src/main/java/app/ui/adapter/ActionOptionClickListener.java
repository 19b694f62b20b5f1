/*
 * Handles clicks on one action-option row. It reads the holder's layout position at click time and
 * checks it against the differ's current list. It then passes that list's item to the adapter's
 * onItemClick. A click with no valid position or no listener does nothing.
 */
package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.AsyncListDiffer;

import app.audio.ActionModel;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Attached once per holder, so the position is read at click time rather than when the holder was
 * bound.
 */
public final class ActionOptionClickListener implements View.OnClickListener {
    public final ActionOptionAdapter adapter;
    public final ActionOptionHolder holder;

    public ActionOptionClickListener(final ActionOptionAdapter actionOptionAdapter, final ActionOptionHolder actionOptionHolder) {
        this.adapter = actionOptionAdapter;
        this.holder = actionOptionHolder;
    }

    @Override
    public void onClick(final View view) {
        final ActionOptionAdapter actionOptionAdapter = this.adapter;
        // Each check throws a NullPointerException if its field is null, and both fields come from
        // the constructor.
        Intrinsics.checkNotNullParameter(actionOptionAdapter, "this$0");
        final ActionOptionHolder actionOptionHolder = this.holder;
        Intrinsics.checkNotNullParameter(actionOptionHolder, "$holder");
        // This is RecyclerView.NO_POSITION (-1) while the holder has no layout position, for
        // example during removal.
        final int layoutPosition = actionOptionHolder.getLayoutPosition();
        // The differ is read on every click, so the list used is the one current at that moment.
        final AsyncListDiffer differ = actionOptionAdapter.differ;
        // Only positions inside the current list are forwarded
        Integer position;
        // For example, with a list of 3 items, position 2 is forwarded, while position 3 and
        // position -1 both become null.
        if (layoutPosition >= 0) {
            final List currentList = differ.getCurrentList();
            Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
            // The list from the differ may have been replaced since layout. Without this check,
            // get() could throw IndexOutOfBoundsException.
            if (layoutPosition < currentList.size()) {
                position = layoutPosition;
            } else {
                position = null;
            }
        } else {
            position = null;
        }
        if (position != null) {
            final int index = position;
            final Function1<? super ActionModel, Unit> onItemClick = actionOptionAdapter.onItemClick;
            // With no listener set, clicks are dropped.
            if (onItemClick != null) {
                // The list is fetched again here, but nothing runs between the two reads, so the
                // bounds check above still holds.
                final List currentList = differ.getCurrentList();
                Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
                // The raw List type does not check its items, so this cast depends on the differ
                // holding ActionModel items.
                onItemClick.invoke((ActionModel) currentList.get(index));
            }
        }
    }
}
