/*
 * Holds the image, label and clickable row container of one menu row, looked up once when the
 * holder is built so binding does not search the view tree again.
 */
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
        // Each lookup throws if its id is missing from the inflated layout, and each cast fails if
        // the view there is another type, so a layout change breaks row creation at once.
        final View imageView = this.itemView.findViewById(R.id.image);
        Intrinsics.checkNotNullExpressionValue(imageView, "findViewById(...)");
        this.image = (ImageView) imageView;
        final View textView = this.itemView.findViewById(R.id.text);
        Intrinsics.checkNotNullExpressionValue(textView, "findViewById(...)");
        this.text = (TextView) textView;
        final View rowItemView = this.itemView.findViewById(R.id.row_item);
        Intrinsics.checkNotNullExpressionValue(rowItemView, "findViewById(...)");
        this.rowItem = (LinearLayout) rowItemView;
    }
}
