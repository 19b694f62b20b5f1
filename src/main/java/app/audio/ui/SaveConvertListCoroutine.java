/*
 * Coroutine body that writes AudioCreatorWorker's static audioItems list to storage through
 * AudioListStore, using the fragment's activity. It is the counterpart of
 * LoadConvertListCoroutine.
 */
package app.audio.ui;

import kotlin.ResultKt;
import com.pellania.mp3converter.AudioCreatorWorker;
import com.pellania.mp3converter.fragments.AudiosToConvertFragment;

import kotlin.Unit;
import storage.AudioListStore;

public final class SaveConvertListCoroutine {
    public final AudiosToConvertFragment fragment;

    public SaveConvertListCoroutine(AudiosToConvertFragment audiosToConvertFragment) {
        this.fragment = audiosToConvertFragment;
    }

    public final Object invoke() {
        // invoke discards the body's result and always returns Unit.
        invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        AudioListStore.saveSongs(this.fragment.requireMainActivity(), AudioCreatorWorker.audioItems);
        return Unit.INSTANCE;
    }
}
