/*
 * Forwards a click to ChooseSongAdapter.onViewClick. The mode decides whether the clicked view
 * itself is forwarded or its row_circle_bg view.
 */
package app.ui.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.R;

public final class RowCircleClickListener implements View.OnClickListener {
    public final int mode;
    public final ChooseSongAdapter owner;

    public RowCircleClickListener(final ChooseSongAdapter chooseSongAdapter, final int mode) {
        this.mode = mode;
        this.owner = chooseSongAdapter;
    }

    @Override
    public void onClick(final View view) {
        final ChooseSongAdapter owner = this.owner;
        switch (this.mode) {
            case 0: {
                // Mode 0 forwards the row's circle background instead of the clicked view
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNull(view);
                // The clicked view must be, or contain, a row_circle_bg view; otherwise the null
                // check throws.
                View circleBg = view.findViewById(R.id.row_circle_bg);
                Intrinsics.checkNotNullExpressionValue(circleBg, "findViewById(...)");
                owner.onViewClick(circleBg);
                return;
            }
            // Every mode other than 0 passes the clicked view through unchanged.
            default:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                owner.onViewClick(view);
                return;
        }
    }
}
