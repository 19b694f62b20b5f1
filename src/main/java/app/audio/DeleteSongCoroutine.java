package app.audio;

import android.app.RecoverableSecurityException;
import android.os.Build;

import com.google.android.gms.internal.ads.s71;

import continuation.Completion;
import core.VoidResult;
import coroutines.SuspendBlock;
import dispatch.TaskScope;
import functions.BiAction;
import support.BooleanHolder;

/**
 * Deletes one MediaStore row by id. A recoverable permission error is turned into a user prompt
 * through deleteRequest.
 */
public final class DeleteSongCoroutine extends SuspendBlock implements BiAction {
    public final AudioListViewModel owner;
    public final AudioItem item;
    public final BooleanHolder pendingRequest;

    public DeleteSongCoroutine(AudioListViewModel audioListViewModel, AudioItem audioItem, BooleanHolder request, Completion completion) {
        super(completion);
        this.owner = audioListViewModel;
        this.item = audioItem;
        this.pendingRequest = request;
    }

    @Override
    public final Completion create(Object obj, Completion completion) {
        // Each call builds a new instance with the same owner, item and flag.
        return new DeleteSongCoroutine(this.owner, this.item, this.pendingRequest, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteSongCoroutine) this.create((TaskScope) obj, (Completion) obj2)).invokeSuspend(VoidResult.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AudioItem item = this.item;
        AudioListViewModel owner = this.owner;
        s71.C(obj);
        Object result;
        try {
            int deleted = owner.getApplication().getContentResolver().delete(item.getMediaStoreUri(), "_id = ?", new String[]{String.valueOf(item.mediaId)});
            // The result is the number of rows deleted, 0 when no row matched.
            result = new Integer(deleted);
        } catch (SecurityException exception) {
            // The flag is cleared before any rethrow.
            this.pendingRequest.value = false;
            // Below API 29 a SecurityException is always rethrown, because
            // RecoverableSecurityException only exists from API 29.
            if (Build.VERSION.SDK_INT < 29) {
                throw exception;
            }
            RecoverableSecurityException recoverable = exception instanceof RecoverableSecurityException ? (RecoverableSecurityException) exception : null;
            if (recoverable == null) {
                throw exception;
            }
            // Ask the user for permission to delete the file
            owner.deleteRequest.launch(recoverable.getUserAction().getActionIntent().getIntentSender());
            // Returns VoidResult instead of a count when a prompt was launched.
            result = VoidResult.INSTANCE;
        }
        return result;
    }
}
