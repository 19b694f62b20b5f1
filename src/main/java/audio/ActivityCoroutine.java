/*
 * Coroutine body that asks WorkManager, through the application context, to remove work that has
 * already finished. It does this in one call and does not wait for the result.
 */
package audio;

import androidx.work.WorkManager;

import com.pellania.mp3converter.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Background step after a finished conversion (launched by ConversionDoneAction on Continue): the
 * finished conversion work is pruned from WorkManager, so its SUCCEEDED state does not stop the
 * next conversion from being enqueued.
 */
public final class ActivityCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;

    public ActivityCoroutine(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // pruneWork returns an Operation that is not awaited here, so the pruning may finish after
        // this body has returned.
        WorkManager.getInstance(activity.getApplicationContext()).pruneWork();
        // The body returns without ever suspending.
        return Unit.INSTANCE;
    }
}
