/*
 * Continuation frame for ImportViewModel.importFiles: invokeSuspend records the value it resumes
 * with, sets the state's sign bit and calls importFiles again with a null argument and this frame
 * as continuation.
 */
package app.audio;

import java.util.ArrayList;

import resumption.Resumable;
import suspension.ContinuationStep;

public final class ResumeLoadContinuation extends ContinuationStep {
    public final ImportViewModel owner;
    public Object result;
    public int state;
    public ArrayList results;

    public ResumeLoadContinuation(ImportViewModel importViewModel, Resumable frame) {
        super(frame);
        this.owner = importViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption
        this.state |= 0x80000000;
        return this.owner.importFiles(null, this);
    }
}
