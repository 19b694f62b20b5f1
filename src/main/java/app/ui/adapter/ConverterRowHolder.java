/*
 * Caches the views of one conversion row: a checkbox container, a progress bar, an icon, title and
 * percentage texts, the audio extension and a share button. They are looked up once when the
 * holder is built, so binding code can update progress and percentage many times without searching
 * the view tree.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.R;

public final class ConverterRowHolder extends RecyclerView.ViewHolder {
    public final FrameLayout checkboxContainer;
    public final ProgressBar progressBar;

    public final ImageView icon;

    /**
     * One declaration covers two separate views, each found under its own id.
     */
    public final TextView title, percentage;

    public final TextView audioExtension;

    public final ImageButton shareButton;

    public ConverterRowHolder(View view) {
        super(view);
        // Each lookup throws if its id is missing from the row layout, and each cast throws if the
        // widget type there differs.
        View checkboxContainerView = this.itemView.findViewById(R.id.checkbox_cont);
        Intrinsics.checkNotNullExpressionValue(checkboxContainerView, "findViewById(...)");
        this.checkboxContainer = (FrameLayout) checkboxContainerView;
        View progressBarView = this.itemView.findViewById(R.id.row_progress);
        Intrinsics.checkNotNullExpressionValue(progressBarView, "findViewById(...)");
        this.progressBar = (ProgressBar) progressBarView;
        View iconView = this.itemView.findViewById(R.id.row_icon);
        Intrinsics.checkNotNullExpressionValue(iconView, "findViewById(...)");
        this.icon = (ImageView) iconView;
        // AudioRowHolder uses the same row_title id, but each holder searches only its own
        // itemView, so the shared name does not clash.
        View titleView = this.itemView.findViewById(R.id.row_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.title = (TextView) titleView;
        View percentageView = this.itemView.findViewById(R.id.row_percentage);
        Intrinsics.checkNotNullExpressionValue(percentageView, "findViewById(...)");
        this.percentage = (TextView) percentageView;
        View audioExtensionView = this.itemView.findViewById(R.id.audio_extension);
        Intrinsics.checkNotNullExpressionValue(audioExtensionView, "findViewById(...)");
        this.audioExtension = (TextView) audioExtensionView;
        View shareView = this.itemView.findViewById(R.id.share);
        Intrinsics.checkNotNullExpressionValue(shareView, "findViewById(...)");
        this.shareButton = (ImageButton) shareView;
    }
}
