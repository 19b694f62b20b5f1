package app.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.R;

/**
 * Row views are cached at construction. row_circle_bg must be a FrameLayout here, and it is the
 * same id that RowCircleClickListener looks up in mode 0.
 */
public final class AudioRowHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public final TextView artist;

    public final TextView extension;
    public final FrameLayout circleBg;

    public final CheckBox checkbox;

    public AudioRowHolder(final View view) {
        super(view);
        final View findViewById = this.itemView.findViewById(R.id.row_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.title = (TextView) findViewById;
        final View findViewById2 = this.itemView.findViewById(R.id.row_artist);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.artist = (TextView) findViewById2;
        final View findViewById3 = this.itemView.findViewById(R.id.row_extension);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.extension = (TextView) findViewById3;
        final View findViewById4 = this.itemView.findViewById(R.id.row_circle_bg);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.circleBg = (FrameLayout) findViewById4;
        final View findViewById5 = this.itemView.findViewById(R.id.row_checkbox);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.checkbox = (CheckBox) findViewById5;
    }
}
