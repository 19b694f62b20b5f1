package app.audio;

import android.app.RecoverableSecurityException;
import android.os.Build;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

/**
 * Deletes one MediaStore row by id. A recoverable permission error is turned into a user prompt
 * through removeRequest.
 */
public final class DeleteSongCoroutine {
    public final AudioListViewModel owner;
    public final AudioItem item;
    public final Ref.BooleanRef permitted;

    public DeleteSongCoroutine(AudioListViewModel audioListViewModel, AudioItem audioItem, Ref.BooleanRef permitted) {
        this.owner = audioListViewModel;
        this.item = audioItem;
        this.permitted = permitted;
    }

    /** Runs the body straight through on the caller's thread (the caller is on Dispatchers.IO). */
    public final Object invoke() {
        AudioItem item = this.item;
        AudioListViewModel owner = this.owner;
        Object result;
        try {
            int deleted = owner.getApplication().getContentResolver().delete(item.getMediaStoreUri(), "_id = ?", new String[]{String.valueOf(item.mediaId)});
            // The result is the number of rows deleted, 0 when no row matched.
            result = deleted;
        } catch (SecurityException exception) {
            // The flag is cleared before any rethrow.
            this.permitted.element = false;
            // Below API 29 a SecurityException is always rethrown, because
            // RecoverableSecurityException only exists from API 29.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                throw exception;
            }
            RecoverableSecurityException recoverable = exception instanceof RecoverableSecurityException ? (RecoverableSecurityException) exception : null;
            if (recoverable == null) {
                throw exception;
            }
            // Ask the user for permission to delete the file
            owner.getRemoveRequest().postValue(recoverable.getUserAction().getActionIntent().getIntentSender());
            // Returns Unit instead of a count when a prompt was launched.
            result = Unit.INSTANCE;
        }
        return result;
    }
}
