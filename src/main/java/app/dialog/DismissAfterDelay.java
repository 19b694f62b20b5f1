package app.dialog;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body launched by PlayerRunnable kind 0 when there is no track. It never suspends: it
 * passes result to ResultKt.throwOnFailure and then calls owner.dismiss() straight away, so it is a
 * plain Function2 of (scope, continuation) that returns Unit.
 */
public final class DismissAfterDelay implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final PlayerDialogFragment owner;

    public DismissAfterDelay(PlayerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // The value from invokeSuspend is dropped, and Unit is returned.
        invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.owner.dismiss();
        return Unit.INSTANCE;
    }
}
