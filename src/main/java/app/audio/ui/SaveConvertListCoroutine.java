package app.audio.ui;

import com.google.android.gms.internal.ads.CoroutineHelpers;
import com.pellania.mp3converter.AudioCreatorWorker;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.fragments.AudiosToConvertFragment;

import continuations.Continuation;
import coroutines.CoroutineScope;
import functions.SuspendFunction2;
import intrinsics.CoroutineSingletons;
import lang.Unit;
import storage.AudioListStore;
import suspending.SuspendLambda;

/**
 * Coroutine body that writes the whole shared AudioCreatorWorker.audioItems list to storage.
 */
public final class SaveConvertListCoroutine extends SuspendLambda implements SuspendFunction2 {
    public final AudiosToConvertFragment fragment;

    public SaveConvertListCoroutine(AudiosToConvertFragment audiosToConvertFragment, Continuation continuation) {
        super(continuation);
        this.fragment = audiosToConvertFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveConvertListCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SaveConvertListCoroutine coroutine = (SaveConvertListCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body runs at once and its result is dropped; callers always get Unit. The load
        // coroutine returns its body's result instead.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineHelpers.throwOnFailure(obj);
        String str = MainActivity.displayNameColumn;
        // Saves the list as it stands now. Items added after this call are not written.
        AudioListStore.saveSongs(this.fragment.requireMainActivity(), AudioCreatorWorker.audioItems);
        return Unit.INSTANCE;
    }
}
