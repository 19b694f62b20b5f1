package app.audio.ui;

import app.audio.AudioItem;

import com.google.android.gms.internal.ads.NullChecks;
import com.google.android.gms.internal.ads.Predicates;
import com.pellania.mp3converter.AudioCreatorWorker;
import com.pellania.mp3converter.fragments.AudiosToConvertFragment;

import functions.ItemSelectListener;
import lambda.LambdaImpl;
import lang.Unit;
import results.WorkResult;
import storage.StorageAccess;

/**
 * Modes 0 and 1 play or share the item at a position in AudioCreatorWorker.audioItems. Any other
 * mode takes a WorkResult.
 */
public final class ConvertItemAction extends LambdaImpl implements ItemSelectListener {
    public final int mode;
    public final AudiosToConvertFragment fragment;

    public ConvertItemAction(AudiosToConvertFragment audiosToConvertFragment, int i) {
        super(1);
        this.mode = i;
        this.fragment = audiosToConvertFragment;
    }

    public final void handlePosition(int position) {
        int i = this.mode;
        BaseAudioFragment owner = this.fragment;
        switch (i) {
            case 0:
                // position must be a valid index into the shared list, or get throws
                // IndexOutOfBoundsException.
                owner.requireMainActivity().playSong((AudioItem) AudioCreatorWorker.audioItems.get(position), true);
                break;
            default: {
                Object item = AudioCreatorWorker.audioItems.get(position);
                NullChecks.requireExpression(item, "get(...)");
                AudioItem audioItem = (AudioItem) item;
                owner.requireMainActivity().shareSong(audioItem);
                break;
            }
        }
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                handlePosition(((Number) obj).intValue());
                return unit;
            case 1:
                handlePosition(((Number) obj).intValue());
                return unit;
            default:
                // The key_rr flag is set only when the result's value has the flag set. Otherwise
                // nothing is stored.
                if (Predicates.isFlagSet(((WorkResult) obj).value)) {
                    boolean notificationsEnabled = AudioCreatorWorker.notificationsEnabled;
                    StorageAccess.setFlag(this.fragment.requireMainActivity(), "key_rr");
                }
                return unit;
        }
    }
}
