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

/**
 * Each view is looked up once, when the holder is built, so binding never repeats findViewById.
 * Every id must exist in the row layout with the type it is cast to, or construction throws
 * ClassCastException.
 */
public final class ConverterRowHolder extends RecyclerView.ViewHolder {
    public final FrameLayout checkboxContainer;
    public final ProgressBar progressBar;

    public final ImageView icon;

    public final TextView title, percentage;

    public final TextView audioExtension;

    public final ImageButton shareButton;

    public ConverterRowHolder(View view) {
        super(view);
        View findViewById = this.itemView.findViewById(R.id.checkbox_cont);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.checkboxContainer = (FrameLayout) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.row_progress);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.progressBar = (ProgressBar) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.row_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.icon = (ImageView) findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.row_title);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.title = (TextView) findViewById4;
        View findViewById5 = this.itemView.findViewById(R.id.row_percentage);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.percentage = (TextView) findViewById5;
        View findViewById6 = this.itemView.findViewById(R.id.audio_extension);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.audioExtension = (TextView) findViewById6;
        View findViewById7 = this.itemView.findViewById(R.id.share);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.shareButton = (ImageButton) findViewById7;
    }
}
