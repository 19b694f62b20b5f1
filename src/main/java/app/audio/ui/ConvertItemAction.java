package app.audio.ui;

import app.audio.AudioItem;

import com.pellania.mp3converter.AudioCreatorWorker;
import com.pellania.mp3converter.fragments.AudiosToConvertFragment;

import androidx.work.WorkInfo;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import work.ConversionStatus;

/**
 * Modes 0 and 1 play or share the item at a position in AudioCreatorWorker.audioItems. Any other
 * mode takes the WorkInfo of the conversion work (null once that work is pruned).
 */
public final class ConvertItemAction implements Function1<Object, Unit> {
    public final int mode;
    public final AudiosToConvertFragment fragment;

    public ConvertItemAction(AudiosToConvertFragment audiosToConvertFragment, int mode) {
        this.mode = mode;
        this.fragment = audiosToConvertFragment;
    }

    public final void handlePosition(int position) {
        BaseAudioFragment owner = this.fragment;
        switch (this.mode) {
            case 0:
                // position must be a valid index into the shared list, or get throws
                // IndexOutOfBoundsException.
                owner.requireMainActivity().playSong(AudioCreatorWorker.audioItems.get(position), true);
                break;
            default: {
                Object item = AudioCreatorWorker.audioItems.get(position);
                Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                AudioItem audioItem = (AudioItem) item;
                owner.requireMainActivity().shareSong(audioItem);
                break;
            }
        }
    }

    @Override
    public final Unit invoke(Object obj) {
        switch (this.mode) {
            case 0:
                handlePosition(((Number) obj).intValue());
                return Unit.INSTANCE;
            case 1:
                handlePosition(((Number) obj).intValue());
                return Unit.INSTANCE;
            default:
                // Once the work has finished (whatever its end), the key_rr flag is cleared, so the
                // conversion no longer counts as running.
                if (obj != null && ((WorkInfo) obj).getState().isFinished()) {
                    ConversionStatus.clearFlag(this.fragment.requireMainActivity(), "key_rr");
                }
                return Unit.INSTANCE;
        }
    }
}
