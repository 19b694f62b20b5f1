/*
 * Lists the device's audio files from MediaStore as SongItem objects and reloads them when the
 * store changes. startObserving registers one content observer, then launches a LoadSongsTask for
 * this view model on the IO dispatcher. queryMedia builds a cursor from the public searchQuery and
 * filterType fields, which are read at query time, so a change takes effect on the next query.
 * readSongs turns cursor rows into SongItems. onCleared unregisters the observer.
 */
package app.audio;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import com.pellania.mp3converter.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;

import java.util.ArrayList;

public final class AudioQueryViewModel extends AndroidViewModel {
    public MutableLiveData<ArrayList<SongItem>> songs;

    /**
     * Empty means no text search. Any non-empty text makes queryMedia match title, artist and
     * album, plus display name on API 29 and later, and filterType is then ignored.
     */
    public String searchQuery = "";

    /**
     * 0 lists every file and 1 to 8 each pick one file-type pattern. Any other value falls back to
     * the wma pattern. Read only while searchQuery is empty.
     */
    public int filterType;

    public MediaObserver contentObserver;

    /**
     * queryMedia compares only against SOURCE_INTERNAL, so 1, or any value other than 2, queries
     * external storage.
     */
    public final int SOURCE_EXTERNAL = 1;

    public final int SOURCE_INTERNAL = 2;

    /**
     * Columns fetched for each row. readSongs looks each one up by name and uses a default when a
     * column is missing.
     */
    public static final String[] PROJECTION_COLUMNS = {
            MediaStore.Audio.Media._ID,
            MainActivity.displayNameColumn,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM
    };

    public AudioQueryViewModel(Application application) {
        super(application);
    }

    /**
     * Walks the cursor from its current position to the end, adding one SongItem per row with a
     * non-null DATA path and skipping the other rows. The cursor is not closed here. Example: DATA
     * "/Music/a.b.mp3", display name "a.b.mp3" and artist "<unknown>" give title "a.b", artist ""
     * and extension "mp3".
     */
    public static final void readSongs(AudioQueryViewModel viewModel, Cursor songCursor, ArrayList<SongItem> songList, boolean isInternal) {
        int songLocationColumn;
        while (songCursor.moveToNext()) {
            songLocationColumn = songCursor.getColumnIndex(
                    MediaStore.Audio.Media.DATA
            );
            if (songLocationColumn == -1) {
                continue;
            }
            String data = songCursor.getString(songLocationColumn);
            if (data == null) {
                continue;
            }
            String title = "";
            int displayNameColumn = songCursor.getColumnIndex(
                    MainActivity.displayNameColumn
            );
            // A missing display-name column, or a null value in it, leaves the title empty.
            String displayNameValue = displayNameColumn != -1 ? songCursor.getString(displayNameColumn) : "";
            if (displayNameValue != null) {
                title = displayNameValue;
                // Only the last dot counts, and a name without a dot stays whole.
                int index = title.lastIndexOf(".");
                if (index != -1) {
                    title = title.substring(0, index);
                    Intrinsics.checkNotNullExpressionValue(title, "this as java.lang.String…ing(startIndex, endIndex)");
                }
            }
            int artistColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            String artistValue = artistColumn != -1 ? songCursor.getString(artistColumn) : "";
            if (artistValue == null) {
                artistValue = "";
            }
            // MediaStore reports an unset artist as <unknown>, which is stored as empty, like a
            // null artist.
            if (Intrinsics.areEqual(artistValue, "<unknown>")) {
                artistValue = "";
            }
            int albumColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            String albumValue = albumColumn != -1 ? songCursor.getString(albumColumn) : "";
            int idColumn = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            // -1 marks a row whose _ID column could not be found.
            long songId = idColumn != -1 ? songCursor.getLong(idColumn) : -1;
            String extensionValue = "";
            // The extension is the text of the full path after its last dot, without the dot. A
            // path with no dot gives an empty extension.
            int extensionIndex = data.lastIndexOf(".");
            if (extensionIndex != -1) {
                extensionValue = data.substring(extensionIndex + 1);
                Intrinsics.checkNotNullExpressionValue(extensionValue, "this as java.lang.String).substring(startIndex)");
            }
            songList.add(new SongItem(data, title, artistValue, songId, isInternal, extensionValue));
        }
    }

    /**
     * Returns what ContentResolver.query returns, which may be null, and the caller is responsible
     * for closing the cursor.
     */
    public static final Cursor queryMedia(AudioQueryViewModel viewModel, int mediaSource) {
        Uri mediaUri;
        if (mediaSource == viewModel.SOURCE_INTERNAL) {
            mediaUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(mediaUri, "INTERNAL_CONTENT_URI");
        } else {
            mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(mediaUri, "EXTERNAL_CONTENT_URI");
        }
        String selection = null;
        ArrayList<String> selectionArgs = new ArrayList<>();
        // Build.VERSION_CODES.P is API 28, so this is true from API 29.
        boolean isAndroid10Plus = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
        // Before API 29, the file-type filter matches the path column instead of the display name.
        String locationSelectionColumn = isAndroid10Plus ? MediaStore.MediaColumns.DISPLAY_NAME : "_DATA";
        if (viewModel.searchQuery.length() > 0) {
            // Example: searchQuery "rock" becomes "%rock%", which matches the word anywhere in the
            // column.
            String queryString = "%" + viewModel.searchQuery + "%";
            String displayNameSelection = isAndroid10Plus ? "(_display_name LIKE ?) OR " : "";
            selection = "(" + displayNameSelection + " (TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?))";
            // One argument is added per placeholder: four on API 29 and later, three before, so
            // the list matches the ? marks in selection.
            if (displayNameSelection.length() > 0) {
                selectionArgs.add(queryString);
            }
            selectionArgs.add(queryString);
            selectionArgs.add(queryString);
            selectionArgs.add(queryString);
        } else {
            selection = "(" + locationSelectionColumn + " LIKE ?)";
            // Pattern for the chosen file type; 0 lists every file
            switch (viewModel.filterType) {
                case 1:
                    // In LIKE, % matches any run of characters and _ matches exactly one. "%mp3"
                    // matches values ending in mp3, "%og_" values ending in og plus one more
                    // character, and "%.wav%" any value containing .wav.
                    selectionArgs.add("%mp3");
                    break;
                case 2:
                    selectionArgs.add("%.wav%");
                    break;
                case 3:
                    selectionArgs.add("%og_");
                    break;
                case 4:
                    selectionArgs.add("%m4_");
                    break;
                case 5:
                    selectionArgs.add("%aac");
                    break;
                case 6:
                    selectionArgs.add("%.3gp%");
                    break;
                case 7:
                    selectionArgs.add("%.aif%");
                    break;
                case 8:
                    selectionArgs.add("%flac");
                    break;
                case 0:
                    // With selection null and the list cleared, the query is unfiltered and
                    // returns every audio row.
                    selection = null;
                    selectionArgs.clear();
                    break;
                default:
                    selectionArgs.add("%wma");
                    break;
            }
        }
        ContentResolver mediaResolver = viewModel.getApplication().getContentResolver();
        String[] projection = PROJECTION_COLUMNS;
        // Rows come back sorted by the display-name column, ascending.
        String sortOrder = MainActivity.displayNameColumn + " ASC";
        // An empty list becomes null instead of an empty array, as happens for filterType 0.
        final String[] arguments = selectionArgs.isEmpty() ? null : selectionArgs.toArray(
                new String[0]
        );
        return mediaResolver.query(mediaUri, projection, selection, arguments, sortOrder);
    }

    @Override
    public final void onCleared() {
        // Unregisters only when startObserving has registered an observer. The field is not reset
        // afterwards.
        if (contentObserver != null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            MediaObserver mediaObserver = contentObserver;
            Intrinsics.checkNotNull(mediaObserver);
            contentResolver.unregisterContentObserver(mediaObserver);
        }
    }

    /**
     * Registers the observer only on the first call. Every call, including re-entry from the
     * observer callback, launches a fresh LoadSongsTask on Dispatchers.IO in viewModelScope, and
     * that scope is cancelled when the view model is cleared.
     */
    public final void startObserving() {
        if (contentObserver == null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            Intrinsics.checkNotNull(contentResolver);
            Uri external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(external, "EXTERNAL_CONTENT_URI");
            // Callback handed to MediaObserver. contentObserver is already set by the time it can
            // run, so re-entry only starts another load.
            Function0<Unit> onChange = () -> {
                startObserving();
                return Unit.INSTANCE;
            };
            // MediaObserver receives a handler bound to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            MediaObserver mediaObserver = new MediaObserver(onChange, handler);
            // true also covers URIs below the external audio URI, so changes to single items are
            // reported too.
            contentResolver.registerContentObserver(external, true, mediaObserver);
            contentObserver = mediaObserver;
        }
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadSongsTask(this));
    }
}
