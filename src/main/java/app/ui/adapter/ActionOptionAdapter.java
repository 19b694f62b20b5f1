/*
 * Shows menu options (ActionModel items) in a RecyclerView whose list lives in an AsyncListDiffer,
 * so the item count and binding both read the differ's committed list rather than a list held by
 * the adapter. New lists appear only after the differ has compared them with the old one. Each row
 * is inflated once, and at creation it gets an ActionOptionClickListener built from this adapter
 * and that row's holder.
 */
package app.ui.adapter;

import app.audio.ActionModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.mp3converter.R;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActionOptionAdapter extends RecyclerView.Adapter {
    /**
     * Public callback set by the owning screen; it stays null until assigned.
     */
    public Function1<? super ActionModel, Unit> onItemClick;
    /**
     * With type 2, DiffOptions matches rows by ActionModel id and treats a row as unchanged only
     * when equals holds.
     */
    public final AsyncListDiffer differ = new AsyncListDiffer(this, new DiffOptions(2));
    @Override
    public int getItemCount() {
        final List currentList = this.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        return currentList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ActionOptionHolder actionOptionHolder = (ActionOptionHolder)viewHolder;
        Intrinsics.checkNotNullParameter(actionOptionHolder, "holder");
        final List currentList = this.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        // Indexes the same committed list that getItemCount sized.
        final ActionModel actionModel = (ActionModel)currentList.get(position);
        // The model carries resource ids for the image and the label, not drawables or strings.
        actionOptionHolder.image.setImageResource(actionModel.imageId);
        actionOptionHolder.text.setText(actionModel.textId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_action_option, viewGroup, false);
        Intrinsics.checkNotNull(view);
        final ActionOptionHolder actionOptionHolder = new ActionOptionHolder(view);
        // The listener is attached once per holder here, not on each bind, so a recycled holder
        // keeps the same listener object across positions.
        actionOptionHolder.rowItem.setOnClickListener(new ActionOptionClickListener(this, actionOptionHolder));
        return actionOptionHolder;
    }
}
