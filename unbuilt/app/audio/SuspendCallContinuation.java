/*
 * Resume step for owner.isPlayable. It stores the delivered value in result, sets the highest bit
 * of label, then calls isPlayable again with itself and a null first argument and returns what
 * that call returns.
 */
package app.audio;

import continuation.Completion;
import coroutines.ResumableTask;
import support.BooleanHolder;

public final class SuspendCallContinuation extends ResumableTask {
    public BooleanHolder flag;
    public Object result;
    public int label;
    public final AudioListViewModel owner;

    public SuspendCallContinuation(AudioListViewModel audioListViewModel, Completion completion) {
        super(completion);
        this.owner = audioListViewModel;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return owner.isPlayable(null, this);
    }
}
