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

/**
 * Row views are cached at construction. circleBg and bgLayer are kept as plain View, so the layout
 * may use any view type for them. The other ids must match their casts, and root must be a
 * ConstraintLayout.
 */
public final class AudioItemHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public final TextView extension;
    public final View circleBg;

    public final CheckBox checkbox;

    public final ImageView musicSymbol;

    public final ImageButton showMore;

    public final View bgLayer;

    public final ConstraintLayout root;

    public AudioItemHolder(View view) {
        super(view);
        View findViewById = this.itemView.findViewById(R.id.audio_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.title = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.row_extension);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.extension = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.circle_bg);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.circleBg = findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.left_checkbox);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.checkbox = (CheckBox) findViewById4;
        View findViewById5 = this.itemView.findViewById(R.id.row_music_symbol);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.musicSymbol = (ImageView) findViewById5;
        View findViewById6 = this.itemView.findViewById(R.id.show_more);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.showMore = (ImageButton) findViewById6;
        View findViewById7 = this.itemView.findViewById(R.id.bg_layer);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.bgLayer = findViewById7;
        View findViewById8 = this.itemView.findViewById(R.id.root);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.root = (ConstraintLayout) findViewById8;
    }
}
