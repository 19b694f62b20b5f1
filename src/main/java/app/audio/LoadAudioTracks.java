/*
 * Builds the audio list for an AudioListViewModel and posts it to its songs LiveData. It first
 * reads the files in an app folder (recordings when the list type is 1, my_audios otherwise)
 * through AudioListStore under AudioListViewModel.LOCK. It then queries the external audio
 * collection for the matching shared folder, optionally narrowed by the view model's search query,
 * newest first. Local items come before media-store items in the posted list.
 */
package app.audio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.pellania.mp3converter.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import storage.AudioListStore;

public final class LoadAudioTracks {
    public final AudioListViewModel source;

    public LoadAudioTracks(AudioListViewModel audioListViewModel) {
        this.source = audioListViewModel;
    }

    /** Runs the body straight through on the caller's thread (the caller is on Dispatchers.IO). */
    public final Object invoke() {
        ArrayList items = new ArrayList<>();
        AudioListViewModel audioListViewModel = this.source;
        int listType = audioListViewModel.getListType();
        Context context = audioListViewModel.getContext();
        File localDir;
        if (listType == 1) {
            File externalFilesDir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // files directory is used instead.
            File baseDir = externalFilesDir == null ? context.getFilesDir() : externalFilesDir;
            localDir = new File(baseDir, "recordings");
            if (!localDir.exists()) {
                // The mkdir result is not checked; if the folder still does not exist, listFiles
                // returns null and the local part is skipped.
                localDir.mkdir();
            }
        } else {
            File externalFilesDir = context.getExternalFilesDir(null);
            File baseDir = externalFilesDir == null ? context.getFilesDir() : externalFilesDir;
            localDir = new File(baseDir, "my_audios");
            if (!localDir.exists()) {
                localDir.mkdir();
            }
        }
        // Audio files kept in the app's own storage
        synchronized (AudioListViewModel.LOCK) {
            // Listing and reading happen under the static LOCK, so they never overlap other code
            // synchronized on it.
            File[] localFiles = localDir.listFiles();
            if (localFiles != null) {
                for (File localFile : localFiles) {
                    // Files for which readAudioItem returns null are left out.
                    AudioItem item = AudioListStore.readAudioItem(localFile.getAbsolutePath(), null);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        AudioListViewModel viewModel = this.source;
        viewModel.getClass();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ArrayList selectionArgs = new ArrayList<>();
        String folder;
        String folderColumn;
        // Newer MediaStore versions filter by relative path, older ones by album
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (viewModel.getListType() == 1) {
                // No wildcard is added to the folder, so LIKE matches the whole value, ignoring
                // ASCII case; the general folder therefore does not take in its Recordings
                // subfolder.
                folder = Environment.DIRECTORY_MUSIC + "/Mp3 Converter/Recordings/";
            } else {
                folder = Environment.DIRECTORY_MUSIC + "/Mp3 Converter/";
            }
            folderColumn = "relative_path";
        } else {
            if (viewModel.getListType() == 1) {
                folder = "QSE recordings";
            } else {
                folder = "Mp3 Converter";
            }
            folderColumn = "album";
        }
        String query = viewModel.getQuery();
        String selection;
        // A non-empty query is lowercased with Locale.ROOT and wrapped in %, e.g. "Rock" becomes
        // "%rock%"; the wrapped form is a local pattern bound to the name placeholder.
        if (query != null && query.length() > 0) {
            Intrinsics.checkNotNull(query);
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            String lowerCase = query.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
            String pattern = "%" + lowerCase + "%";
            // The arguments are added in placeholder order: folder first, then the name pattern.
            selection = "((" + folderColumn + " LIKE ?) AND (" + MainActivity.displayNameColumn + " LIKE ?))";
            selectionArgs.add(folder);
            Intrinsics.checkNotNull(pattern);
            selectionArgs.add(pattern);
        } else {
            selection = "(" + folderColumn + " LIKE ?)";
            selectionArgs.add(folder);
        }
        String[] args = (String[]) selectionArgs.toArray(new String[0]);
        // Rows come sorted by date_added, newest first. A null cursor skips the media-store part,
        // and the local items are still posted.
        Cursor cursor = viewModel.getContext().getContentResolver().query(uri, AudioListViewModel.PROJECTION, selection, args, "date_added DESC");
        if (cursor != null) {
            this.source.getClass();
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("_data");
                String path;
                AudioItem item;
                // Rows without a _data column or with a null path are skipped.
                if (columnIndex != -1 && (path = cursor.getString(columnIndex)) != null) {
                    int titleIndex = cursor.getColumnIndex(MainActivity.displayNameColumn);
                    String title;
                    if (titleIndex == -1) {
                        title = "";
                    } else {
                        title = cursor.getString(titleIndex);
                    }
                    if (title != null) {
                        // Drop the file extension from the title
                        int dotIndex = title.lastIndexOf(".");
                        if (dotIndex != -1) {
                            title = title.substring(0, dotIndex);
                            Intrinsics.checkNotNullExpressionValue(title, "this as java.lang.String…ing(startIndex, endIndex)");
                        }
                    } else {
                        title = "";
                    }
                    int artistIndex = cursor.getColumnIndex("artist");
                    String artistValue;
                    if (artistIndex == -1) {
                        artistValue = "";
                    } else {
                        artistValue = cursor.getString(artistIndex);
                    }
                    // A null artist or the placeholder "<unknown>" becomes an empty string.
                    String artist = artistValue != null && !Intrinsics.areEqual(artistValue, "<unknown>") ? artistValue : "";
                    int idIndex = cursor.getColumnIndex("_id");
                    // Without an _id column the id is -1, which AudioItem treats as having no
                    // media-store id.
                    long id = idIndex == -1 ? -1L : cursor.getLong(idIndex);
                    String extension = "mp3";
                    // The check is case-sensitive: a path ending in "mp3" gets "mp3", and every
                    // other path gets "m4a", e.g. "x.ogg" gives "m4a".
                    if (!path.endsWith("mp3")) {
                        extension = "m4a";
                    }
                    // isExternal is true because every row comes from the external content Uri.
                    item = new AudioItem(title, artist, extension, path, id, true);
                } else {
                    item = null;
                }
                if (item != null) {
                    items.add(item);
                }
            }
            cursor.close();
        }
        MutableLiveData<List<AudioItem>> songs = this.source.songs;
        Intrinsics.checkNotNull(songs);
        // postValue can be called off the main thread; the whole list replaces the previous value.
        songs.postValue(items);
        return Unit.INSTANCE;
    }
}
