/*
 * Caches the views of one My audios row: title and extension text, a circle background, the
 * selection checkbox, a music icon, an overflow button, a background layer and the root layout.
 * All are found once in the constructor from the inflated row, so an adapter can bind and toggle
 * them on every scroll without repeated lookups.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.R;

public final class AudioItemHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public final TextView extension;
    /**
     * Kept as a plain View, so the layout may use any widget type under this id; only the View API
     * is available through it.
     */
    public final View circleBg;

    public final CheckBox checkbox;

    public final ImageView musicSymbol;

    public final ImageButton showMore;

    /**
     * Untyped like circleBg, so any view class in the layout fits.
     */
    public final View bgLayer;

    public final ConstraintLayout root;

    public AudioItemHolder(View view) {
        super(view);
        // Every id must exist in the row layout with the cast type: a missing id throws at the
        // null check, and a different widget type throws ClassCastException on the cast.
        View titleView = this.itemView.findViewById(R.id.audio_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.title = (TextView) titleView;
        View extensionView = this.itemView.findViewById(R.id.row_extension);
        Intrinsics.checkNotNullExpressionValue(extensionView, "findViewById(...)");
        this.extension = (TextView) extensionView;
        View circleBgView = this.itemView.findViewById(R.id.circle_bg);
        Intrinsics.checkNotNullExpressionValue(circleBgView, "findViewById(...)");
        this.circleBg = circleBgView;
        View checkboxView = this.itemView.findViewById(R.id.left_checkbox);
        Intrinsics.checkNotNullExpressionValue(checkboxView, "findViewById(...)");
        this.checkbox = (CheckBox) checkboxView;
        View musicSymbolView = this.itemView.findViewById(R.id.row_music_symbol);
        Intrinsics.checkNotNullExpressionValue(musicSymbolView, "findViewById(...)");
        this.musicSymbol = (ImageView) musicSymbolView;
        View showMoreView = this.itemView.findViewById(R.id.show_more);
        Intrinsics.checkNotNullExpressionValue(showMoreView, "findViewById(...)");
        this.showMore = (ImageButton) showMoreView;
        View bgLayerView = this.itemView.findViewById(R.id.bg_layer);
        Intrinsics.checkNotNullExpressionValue(bgLayerView, "findViewById(...)");
        this.bgLayer = bgLayerView;
        // findViewById also matches itemView itself, so root may be the inflated top view or one
        // of its children.
        View rootView = this.itemView.findViewById(R.id.root);
        Intrinsics.checkNotNullExpressionValue(rootView, "findViewById(...)");
        this.root = (ConstraintLayout) rootView;
    }
}
