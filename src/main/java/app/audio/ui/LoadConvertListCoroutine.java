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

import java.util.ArrayList;

/**
 * Coroutine body that loads the stored song list into the shared AudioCreatorWorker.audioItems
 * list.
 */
public final class LoadConvertListCoroutine extends SuspendLambda implements SuspendFunction2 {
    public final AudiosToConvertFragment fragment;

    public LoadConvertListCoroutine(AudiosToConvertFragment audiosToConvertFragment, Continuation continuation) {
        super(continuation);
        this.fragment = audiosToConvertFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadConvertListCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadConvertListCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CoroutineHelpers.throwOnFailure(obj);
        ArrayList arrayList = AudioCreatorWorker.audioItems;
        String str = MainActivity.displayNameColumn;
        // Appends rather than replaces, so items already in the shared list stay. The result is
        // true only if the loaded list added anything.
        return Boolean.valueOf(arrayList.addAll(AudioListStore.loadSongs(this.fragment.requireMainActivity())));
    }
}
