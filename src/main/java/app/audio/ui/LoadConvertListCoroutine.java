/*
 * Coroutine body that loads the saved song list through AudioListStore and appends it to
 * AudioCreatorWorker's static audioItems list. It returns whether addAll changed that list.
 */
package app.audio.ui;

import kotlin.ResultKt;
import com.pellania.mp3converter.AudioCreatorWorker;
import com.pellania.mp3converter.fragments.AudiosToConvertFragment;

import kotlin.Unit;
import storage.AudioListStore;

import java.util.ArrayList;

public final class LoadConvertListCoroutine {
    public final AudiosToConvertFragment fragment;

    public LoadConvertListCoroutine(AudiosToConvertFragment audiosToConvertFragment) {
        this.fragment = audiosToConvertFragment;
    }

    public final Object invoke() {
        return invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        // throwOnFailure rethrows when the resume value is a failed Result; invoke passes Unit,
        // which is not a failure.
        ResultKt.throwOnFailure(obj);
        ArrayList audioItems = AudioCreatorWorker.audioItems;
        // Items are appended rather than replaced, so entries already in audioItems stay.
        return Boolean.valueOf(audioItems.addAll(AudioListStore.loadSongs(this.fragment.requireMainActivity())));
    }
}
