/*
 * Renames one AudioItem to newName and reports the outcome through the shared IntRef result. Items
 * with mediaId -1 are renamed as files on disk. Media store items below Android 11 are updated
 * through the content resolver. On Android 11 and later, result is set to -1, the name and item
 * are parked on the fragment, and a write request is posted through the view model.
 */
package app.audio.ui;

import app.audio.AudioItem;
import app.audio.AudioListViewModel;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import kotlin.ResultKt;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.fragments.MyAudiosFragment;
import fileio.FileUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

import java.io.File;
import java.util.ArrayList;

public final class RenameAudioCoroutine {
    public final AudioItem item;
    public final String newName;
    public final IntRef result;
    public final MyAudiosFragment fragment;

    public RenameAudioCoroutine(AudioItem audioItem, String newName, IntRef result, MyAudiosFragment myAudiosFragment) {
        this.item = audioItem;
        this.newName = newName;
        this.result = result;
        this.fragment = myAudiosFragment;
    }

    public final Object invoke() {
        return invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        int rows;
        ResultKt.throwOnFailure(obj);
        // Taken from the original path and added to the new name in every branch except the media
        // store case on Pie and earlier.
        String extension = FileUtils.getExtension(this.item.path);
        AudioItem audioItem = this.item;
        if (audioItem.mediaId == -1) {
            // Not in the media store: rename the file on disk.
            File file = new File(audioItem.path);
            // The target stays in the same parent directory. For example, with extension mp3 and a
            // base name of "song", the target is song.mp3 there.
            File newFile = new File(file.getParentFile(), FileUtils.baseName(this.newName) + "." + extension);
            // renameTo reports failure by returning false, which gives result 0. On success result
            // is 1 and item.path takes the new absolute path, so later reads see the new location.
            if (file.renameTo(newFile)) {
                this.result.element = 1;
                String absolutePath = newFile.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                this.item.path = absolutePath;
            } else {
                this.result.element = 0;
            }
        } else {
            String name = this.newName;
            boolean afterPie = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
            // For example, on API 29 with extension "mp3", "song" becomes "song.mp3" and
            // "song.mp3" stays as typed. On API 28 and below the name is used as given.
            if (afterPie && !this.newName.endsWith(".".concat(extension))) {
                name = name + "." + extension;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 and later need a write request granted by the user.
                this.result.element = -1;
                // pendingName and pendingAudio are set before the request is posted, so they are
                // in place whenever the request is observed.
                this.fragment.pendingName = name;
                this.fragment.pendingAudio = this.item;
                AudioListViewModel audioListViewModel = this.fragment.vm;
                if (audioListViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                Uri uri = this.item.getMediaStoreUri();
                ContentResolver contentResolver = audioListViewModel.getApplication().getContentResolver();
                ArrayList<Uri> uris = new ArrayList<>(1);
                uris.add(uri);
                PendingIntent writeRequest = MediaStore.createWriteRequest(contentResolver, uris);
                Intrinsics.checkNotNullExpressionValue(writeRequest, "createWriteRequest(...)");
                // The request's IntentSender is handed to vm.renameRequest; nothing has been renamed
                // at this point (the fragment renames once the user grants the request).
                audioListViewModel.getRenameRequest().postValue(writeRequest.getIntentSender());
            } else {
                Context context = this.fragment.getMainActivity();
                long mediaId = this.item.mediaId;
                ContentValues contentValues = new ContentValues();
                // Only the display-name column is written; the item's path field is left unchanged
                // in this branch.
                contentValues.put(MainActivity.displayNameColumn, name);
                Uri uriWithAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
                Intrinsics.checkNotNullExpressionValue(uriWithAppendedId, "withAppendedId(...)");
                try {
                    // The number of updated rows becomes the result: 0 when nothing matched. Any
                    // exception from update is also counted as 0 rows.
                    rows = context.getContentResolver().update(uriWithAppendedId, contentValues, null, null);
                } catch (Exception e) {
                    rows = 0;
                }
                this.result.element = rows;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
