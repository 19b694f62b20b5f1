package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.R;

public final class ActionOptionHolder extends RecyclerView.ViewHolder {
    public final ImageView image;

    public final TextView text;
    public final LinearLayout rowItem;

    public ActionOptionHolder(final View view) {
        super(view);
        final View findViewById = this.itemView.findViewById(R.id.image);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.image = (ImageView) findViewById;
        final View findViewById2 = this.itemView.findViewById(R.id.text);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.text = (TextView) findViewById2;
        final View findViewById3 = this.itemView.findViewById(com.pellania.mp3converter.R.id.row_item);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.rowItem = (LinearLayout) findViewById3;
    }
}
