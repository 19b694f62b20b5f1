// Stand-in for Android's media store provider (authority "media"), which Robolectric lacks: a small
// SQLite table of audio rows serving the queries, inserts, updates, deletes, file opening and the
// delete/write requests the app makes. Registered by the tests and the start command. Like the real
// store's scan, a file written through openFile gets, once closed, its row's _size from the file and
// its duration (ms) read by mp3agic. A file mp3agic cannot read keeps an empty duration, and so does
// an MPEG-2/2.5 MP3 (under 32 kHz), whose frames mp3agic 0.9.1 sizes as MPEG-1 ones.
package standin;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.MpegFrame;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    public static final String ACTION_REQUEST = "standin.media.REQUEST";
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT,"
            + " _display_name TEXT, title TEXT, artist TEXT, album TEXT, relative_path TEXT, mime_type TEXT,"
            + " _size INTEGER, duration INTEGER, date_added INTEGER, owner_package_name TEXT, is_pending INTEGER DEFAULT 0";
    private SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        // A null name keeps the table in memory, so rows last only as long as the process, unlike
        // the real store's database on disk.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override public void onCreate(SQLiteDatabase d) { d.execSQL("CREATE TABLE audio (" + COLUMNS + ")"); }
            @Override public void onUpgrade(SQLiteDatabase d, int o, int n) { }
        };
        return true;
    }

    /** content://media/VOLUME/audio/media[/ID]: the selection for the volume and the row. */
    private static String where(Uri uri, String selection) {
        // Only the volume and id segments count, so an images, video or files path returns these
        // audio rows, where the real store answers with rows of that kind.
        List<String> s = uri.getPathSegments();
        String w = "volume = '" + (s.get(0).equals("internal") ? "internal" : "external") + "'";
        if (s.size() > 3) w += " AND _id = " + Long.parseLong(s.get(3));
        return selection == null || selection.isEmpty() ? w : w + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor c = db.getReadableDatabase().query("audio", projection, where(uri, selection), args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return uri.getPathSegments().size() > 3 && c.moveToFirst() ? c.getString(0) : "vnd.android.cursor.dir/audio";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        String name = v.getAsString("_display_name");
        if (v.getAsString("_data") == null) {
            String rel = v.containsKey("relative_path") ? v.getAsString("relative_path") : "Music/";
            // The name is kept as given; the real store renames a clashing file to a unique name.
            v.put("_data", new File(new File(Environment.getExternalStorageDirectory(), rel), name).getPath());
        } else if (name == null) {
            v.put("_display_name", name = new File(v.getAsString("_data")).getName());
        }
        if (!v.containsKey("title")) v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        if (!v.containsKey("date_added")) v.put("date_added", System.currentTimeMillis() / 1000);
        v.put("volume", uri.getPathSegments().get(0).equals("internal") ? "internal" : "external");
        long id = db.getWritableDatabase().insert("audio", null, v);
        Uri row = ContentUris.withAppendedId(dirUri(uri), id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    private static Uri dirUri(Uri uri) {
        List<String> s = uri.getPathSegments();
        return uri.buildUpon().path(s.get(0) + "/" + s.get(1) + "/" + s.get(2)).build();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        SQLiteDatabase d = db.getWritableDatabase();
        int rows = 0;
        try (Cursor c = query(uri, new String[]{"_id", "_data", "_display_name"}, selection, args, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues(values);
                File file = new File(c.getString(1));
                String name = v.containsKey("_display_name") ? v.getAsString("_display_name") : c.getString(2);
                File moved = v.containsKey("relative_path")
                        ? new File(new File(Environment.getExternalStorageDirectory(), v.getAsString("relative_path")), name)
                        : new File(file.getParentFile(), name);
                if (!moved.equals(file) && (!file.exists() || file.renameTo(moved))) v.put("_data", moved.getPath());
                rows += d.update("audio", v, "_id = ?", new String[]{c.getString(0)});
            }
        }
        if (rows > 0) getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        try (Cursor c = query(uri, new String[]{"_data"}, selection, args, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        int rows = db.getWritableDatabase().delete("audio", where(uri, selection), args);
        if (rows > 0) getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // No permission or ownership check is made, where the real store rejects writes to another
        // app's row without the user's consent.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            if (!mode.contains("w")) return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode),
                        new Handler(Looper.getMainLooper()), e -> scan(uri, file));
            } catch (java.io.IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
    }

    /** The media scan of a file written through the store: its size and, for an MPEG-1 MP3, its duration. */
    private void scan(Uri uri, File file) {
        // Sets only size and duration; the real scan also reads tags such as title, artist and
        // album.
        ContentValues v = new ContentValues();
        v.put("_size", file.length());
        try {
            Mp3File mp3 = new Mp3File(file.getPath());
            if (MpegFrame.MPEG_VERSION_1_0.equals(mp3.getVersion())) v.put("duration", mp3.getLengthInMilliseconds());
        } catch (Exception e) {
            // Not an MP3 mp3agic can read: the duration stays empty.
        }
        if (db.getWritableDatabase().update("audio", v, where(uri, null), null) > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /** createDeleteRequest/createWriteRequest: a PendingIntent for the system's consent screen. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Intent request = new Intent(ACTION_REQUEST).putExtra("method", method)
                .putExtra("clip_data", (ClipData) extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), method.hashCode(), request,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    /** What the consent screen does once the user allows a request: a delete removes the rows. */
    public static void approve(Context context, Intent request) {
        ClipData uris = request.getParcelableExtra("clip_data");
        if (!"create_delete_request".equals(request.getStringExtra("method"))) return;
        for (int i = 0; i < uris.getItemCount(); i++) {
            context.getContentResolver().delete(uris.getItemAt(i).getUri(), null, null);
        }
    }
}
