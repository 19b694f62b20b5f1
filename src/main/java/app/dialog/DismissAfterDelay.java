package app.dialog;

import com.google.android.gms.internal.ads.s71;

import common.Unit;
import coroutineimpl.SuspendLambda;
import coroutines.Continuation;
import functions.TwoArgFunction;
import intrinsics.SuspendMarker;
import scope.CoroutineScope;

/**
 * Coroutine body launched by PlayerRunnable kind 0 when there is no track. It never suspends: it
 * passes result to s71.C and then calls owner.X(false, false) straight away.
 */
public final class DismissAfterDelay extends SuspendLambda implements TwoArgFunction {
    public final PlayerDialogFragment owner;

    public DismissAfterDelay(PlayerDialogFragment owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new DismissAfterDelay(this.owner, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance with its own continuation. The value from
        // invokeSuspend is dropped, and Unit is returned.
        DismissAfterDelay block = (DismissAfterDelay) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        block.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SuspendMarker coroutine_suspended = SuspendMarker.COROUTINE_SUSPENDED;
        s71.C(result);
        this.owner.X(false, false);
        return Unit.INSTANCE;
    }
}
