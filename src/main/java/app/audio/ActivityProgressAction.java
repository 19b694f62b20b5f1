package app.audio;

import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.myviews.ProgressCircle;
import app.audio.ui.BaseAudioFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class serves several callbacks, and the mode chosen at construction picks which
 * one.
 */
public final class ActivityProgressAction implements Function1<Object, Unit> {
    public final MainActivity activity;
    public final int mode;

    public ActivityProgressAction(MainActivity mainActivity, int component) {
        mode = component;
        activity = mainActivity;
    }

    @Override
    public final Unit invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Mode 0 passes the selected item to the activity's pending callback if one is
                // set, and does nothing otherwise.
                ActionModel item = (ActionModel) obj;
                Intrinsics.checkNotNullParameter(item, "it");
                Function1<Object, Unit> pendingCallback = activity.pendingCallback;
                if (pendingCallback != null) {
                    pendingCallback.invoke(item);
                }
                return unit;
            case 1:
                // Modes 1 and 2 differ only inside updateProgress.
                updateProgress(((Number) obj).intValue());
                return unit;
            case 2:
                updateProgress(((Number) obj).intValue());
                return unit;
            default:
                // Other modes expect a non-null Integer. Zero or a negative value leaves the
                // progress circle untouched.
                Integer num = (Integer) obj;
                Intrinsics.checkNotNull(num);
                int intValue = num.intValue();
                if (intValue > 0) {
                    ProgressCircle progressCircle = activity.pleaseWaitProgressFin;
                    // If pleaseWaitProgressFin is unset, this throws instead of skipping the
                    // update.
                    if (progressCircle == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pleaseWaitProgressFin");
                        throw null;
                    }
                    // The circle is switched to determinate before the progress is set, so the
                    // value is drawn as a filled amount.
                    if (progressCircle.indeterminate) {
                        progressCircle.setIndeterminate(false);
                    }
                    ProgressCircle progressCircle2 = activity.pleaseWaitProgressFin;
                    if (progressCircle2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pleaseWaitProgressFin");
                        throw null;
                    }
                    progressCircle2.setProgress(intValue);
                } else {
                    String str = MainActivity.displayNameColumn;
                    activity.getClass();
                }
                return unit;
        }
    }

    /**
     * Mode 1 reports i as a selected position; every other mode reports it as a request-code
     * result. Both do nothing when no main fragment is attached.
     */
    public final void updateProgress(int i) {
        int mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            case 1:
                BaseAudioFragment baseAudioFragment = activity.mainFragment;
                if (baseAudioFragment != null) {
                    baseAudioFragment.onRequestCodeSuccess(i);
                    return;
                }
                return;
            default:
                BaseAudioFragment baseAudioFragment2 = activity.mainFragment;
                if (baseAudioFragment2 != null) {
                    baseAudioFragment2.onRequestCodeResult(i);
                    return;
                }
                return;
        }
    }
}
