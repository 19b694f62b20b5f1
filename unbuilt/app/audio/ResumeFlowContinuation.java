/*
 * Continuation frame for AudioImporter.processUri: invokeSuspend records the value it resumes
 * with, sets the state's sign bit and calls processUri again with null arguments and this frame as
 * continuation.
 */
package app.audio;

import refs.ValueRef;
import resumption.Resumable;
import suspension.ContinuationStep;

public final class ResumeFlowContinuation extends ContinuationStep {
    public final AudioImporter owner;
    public ValueRef flow;
    public int state;
    public Object result;

    public ResumeFlowContinuation(AudioImporter audioImporter, Resumable frame) {
        super(frame);
        this.owner = audioImporter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption
        this.state |= 0x80000000;
        return this.owner.processUri(null, null, null, this);
    }
}
