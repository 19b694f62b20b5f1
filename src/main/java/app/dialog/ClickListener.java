/*
 * Adapts a Kotlin one-argument function to View.OnClickListener, passing each clicked view on to
 * listener.
 */
package app.dialog;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final Function1<? super View, Unit> listener;

    public ClickListener(int kind, Function1<? super View, Unit> listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        // Whatever kind holds, both branches make the same call: checkNotNullParameter throws if
        // listener is null, otherwise listener receives the clicked view.
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(listener, "$tmp0");
                listener.invoke(view);
                break;
            default:
                Intrinsics.checkNotNullParameter(listener, "$tmp0");
                listener.invoke(view);
                break;
        }
    }
}
