/*
 * Describes one audio file by its path, with an optional media-store id where -1 means none, and
 * turns it into a Uri. toPlayableUri prefers the media-store entry, toContentUri prefers a
 * FileProvider Uri for the app's own files, and both fall back on getMediaStoreUri, which in turn
 * falls back to a plain file Uri. selected and progress are mutable and not read here.
 */
package app.audio;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import support.StorageUtil;

public final class AudioItem {

    public boolean selected;
    public int progress;
    public final String title;
    public final String artist;
    public String mimeType;
    public String path;
    public long mediaId;
    public boolean isExternal;

    public AudioItem(String title, String artist, String mimeType, String path, long mediaId,
                 boolean isExternal) {
    // title, artist and path must be non-null; mimeType may be null.
    Intrinsics.checkNotNullParameter(title, "title");
    Intrinsics.checkNotNullParameter(artist, "artist");
    Intrinsics.checkNotNullParameter(path, "path");
    this.title = title;
    this.artist = artist;
    this.mimeType = mimeType;
    this.path = path;
    this.mediaId = mediaId;
    this.isExternal = isExternal;
    }

    public final Uri toContentUri(Context context) {
        Uri androidFileProvider;
        Intrinsics.checkNotNullParameter(context, "context");
        if (StorageUtil.isAppFile(context, new File(this.path))) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                androidFileProvider = Uri.fromFile(new File(this.path));
            } else {
                try {
                    androidFileProvider = FileProvider.getUriForFile(context, "com.pellania.mp3converter.provider", new File(this.path));
                } catch (Exception ignored) {
                    androidFileProvider = getMediaStoreUri();
                }
            }
            Intrinsics.checkNotNull(androidFileProvider);
        } else {
            androidFileProvider = getMediaStoreUri();
        }
        return androidFileProvider;
    }

    public final Uri toPlayableUri(Context context) {
        Uri androidFileProvider;
        Intrinsics.checkNotNullParameter(context, "context");
        // An id wins wherever the file lives; only id-less app files reach toContentUri, and
        // id-less other files end as a file Uri.
        if (this.mediaId != -1) {
            androidFileProvider = getMediaStoreUri();
        } else if (StorageUtil.isAppFile(context, new File(this.path))) {
            androidFileProvider = toContentUri(context);
        } else {
            androidFileProvider = getMediaStoreUri();
        }
        return androidFileProvider;
    }

    public final Uri getMediaStoreUri() {
        // Only -1 means no id; 0 or any other value is appended, e.g. id 42 with isExternal true
        // gives the external audio collection Uri ending in /42.
        if (this.mediaId != -1) {
            Uri uriWithAppendedId;
            if (this.isExternal) {
                uriWithAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.mediaId);
            } else {
                uriWithAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, this.mediaId);
            }
            Intrinsics.checkNotNull(uriWithAppendedId);
            return uriWithAppendedId;
        }
        Uri uriFromFile = Uri.fromFile(new File(this.path));
        Intrinsics.checkNotNullExpressionValue(uriFromFile, "fromFile(...)");
        return uriFromFile;
    }
}
