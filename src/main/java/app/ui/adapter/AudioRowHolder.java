/*
 * Caches the title, artist, extension label, circle background and checkbox of one song row, found
 * once in the constructor from the inflated view. Unlike AudioItemHolder, the circle background
 * must be a FrameLayout here.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.R;

public final class AudioRowHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public final TextView artist;

    public final TextView extension;
    public final FrameLayout circleBg;

    public final CheckBox checkbox;

    public AudioRowHolder(final View view) {
        super(view);
        // Each lookup fails fast: a missing id throws at the null check, and a widget of another
        // type throws on the cast.
        final View titleView = this.itemView.findViewById(R.id.row_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.title = (TextView) titleView;
        final View artistView = this.itemView.findViewById(R.id.row_artist);
        Intrinsics.checkNotNullExpressionValue(artistView, "findViewById(...)");
        this.artist = (TextView) artistView;
        final View extensionView = this.itemView.findViewById(R.id.row_extension);
        Intrinsics.checkNotNullExpressionValue(extensionView, "findViewById(...)");
        this.extension = (TextView) extensionView;
        // RowCircleClickListener looks up this same row_circle_bg id inside a clicked view in its
        // mode 0.
        final View circleBgView = this.itemView.findViewById(R.id.row_circle_bg);
        Intrinsics.checkNotNullExpressionValue(circleBgView, "findViewById(...)");
        this.circleBg = (FrameLayout) circleBgView;
        final View checkboxView = this.itemView.findViewById(R.id.row_checkbox);
        Intrinsics.checkNotNullExpressionValue(checkboxView, "findViewById(...)");
        this.checkbox = (CheckBox) checkboxView;
    }
}
