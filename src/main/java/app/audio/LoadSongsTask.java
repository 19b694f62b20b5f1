/*
 * Builds the song list from the external media store and publishes it through LiveData. queryMedia
 * gives a cursor or null, readSongs fills songList from that cursor, and postValue hands the list
 * to the observers.
 */
package app.audio;

import android.database.Cursor;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body launched by AudioQueryViewModel.startObserving: queries the device's audio on
 * external storage, reads the rows into SongItems and posts them to the view model's songs. It
 * never suspends.
 */
public final class LoadSongsTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final AudioQueryViewModel viewModel;

    public LoadSongsTask(AudioQueryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        ArrayList<SongItem> songList = new ArrayList<>();
        Cursor cursor = AudioQueryViewModel.queryMedia(viewModel, viewModel.SOURCE_EXTERNAL);
        // A null cursor still leads to an empty list being posted, so observers always get a
        // value.
        if (cursor != null) {
            AudioQueryViewModel.readSongs(viewModel, cursor, songList, false);
            // The cursor is closed here, after readSongs has finished reading it.
            cursor.close();
        }
        // postValue may be called from any thread, while setValue is limited to the main thread.
        viewModel.songs.postValue(songList);
        return Unit.INSTANCE;
    }
}
