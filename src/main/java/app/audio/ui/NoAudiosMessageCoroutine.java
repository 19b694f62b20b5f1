/*
 * Sets the visibility of the fragment's noAudiosMessage text view from the captured boolean.
 * invoke ignores its scope and continuation and runs the body directly.
 */
package app.audio.ui;

import android.widget.TextView;

import kotlin.ResultKt;
import com.pellania.mp3converter.databinding.FrMyAudiosBinding;
import com.pellania.mp3converter.fragments.MyAudiosFragment;
import app.util.AppUtils;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Shows or hides the no-audios message. visible is fixed at construction; the block is launched
 * on the fragment's lifecycle scope.
 */
public final class NoAudiosMessageCoroutine implements kotlin.jvm.functions.Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> {
    public final MyAudiosFragment fragment;
    public final boolean visible;

    public NoAudiosMessageCoroutine(MyAudiosFragment myAudiosFragment, boolean visible) {
        this.fragment = myAudiosFragment;
        this.visible = visible;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super kotlin.Unit> continuation) {
        // Passing Unit as the prior result means throwOnFailure does not throw here, and the body
        // finishes in one step without suspending.
        return invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        FrMyAudiosBinding myAudiosBinding = this.fragment.binding;
        // The view binding must exist when the block runs; if it is null, checkNotNull throws.
        Intrinsics.checkNotNull(myAudiosBinding);
        TextView textView = myAudiosBinding.noAudiosMessage;
        Intrinsics.checkNotNullExpressionValue(textView, "noAudiosMessage");
        // AppUtils.setVisible receives the boolean exactly as captured by the constructor.
        AppUtils.setVisible(textView, this.visible);
        return kotlin.Unit.INSTANCE;
    }
}
