package app.dialog;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes each click, with the clicked view, on to listener. Both kind branches do the same, so
 * kind does not change behaviour.
 */
public final class ClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final Function1<? super View, Unit> listener;

    public ClickListener(int kind, Function1<? super View, Unit> listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Function1<? super View, Unit> itemSelectListener = this.listener;
        switch (i) {
            case 0:
                int i2 = ExitWithAdDialog.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(itemSelectListener, "$tmp0");
                itemSelectListener.invoke(view);
                break;
            default:
                int i3 = ExitWithAdDialog.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(itemSelectListener, "$tmp0");
                itemSelectListener.invoke(view);
                break;
        }
    }
}
