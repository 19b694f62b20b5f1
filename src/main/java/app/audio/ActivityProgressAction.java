/*
 * Callback whose int mode, fixed at construction, picks one of three jobs for a MainActivity. Mode
 * 0 hands an ActionModel to the activity's pending callback. Modes 1 and 2 route a request code to
 * the attached main fragment. Any other mode moves the please-wait progress circle. Every path
 * returns Unit.INSTANCE, so an instance fits anywhere a Kotlin Function1 is expected.
 */
package app.audio;

import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.myviews.ProgressCircle;
import app.audio.ui.BaseAudioFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityProgressAction implements Function1<Object, Unit> {
    public final MainActivity activity;
    public final int mode;

    public ActivityProgressAction(MainActivity mainActivity, int mode) {
        this.mode = mode;
        activity = mainActivity;
    }

    @Override
    public final Unit invoke(Object obj) {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                ActionModel item = (ActionModel) obj;
                // The cast above lets null through, so a null obj is first caught and rejected
                // here.
                Intrinsics.checkNotNullParameter(item, "it");
                Function1<Object, Unit> pendingCallback = activity.pendingCallback;
                // With no pending callback set, the item is dropped silently.
                if (pendingCallback != null) {
                    pendingCallback.invoke(item);
                }
                return Unit.INSTANCE;
            case 1:
                // Modes 1 and 2 differ only inside dispatchPermissionResult.
                dispatchPermissionResult(((Number) obj).intValue());
                return Unit.INSTANCE;
            case 2:
                dispatchPermissionResult(((Number) obj).intValue());
                return Unit.INSTANCE;
            default:
                Integer num = (Integer) obj;
                // A null progress value fails here instead of being treated as zero.
                Intrinsics.checkNotNull(num);
                int progress = num.intValue();
                // Only positive values touch the circle; 0 or a negative value leaves it as it is,
                // so a stream of 0, 0, 35 changes nothing until 35 arrives.
                if (progress > 0) {
                    ProgressCircle progressCircle = activity.pleaseWaitProgressFin;
                    // Throws UninitializedPropertyAccessException naming pleaseWaitProgressFin if
                    // the view is not set yet, so this mode must not run before the activity
                    // assigns it.
                    if (progressCircle == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pleaseWaitProgressFin");
                        throw null;
                    }
                    // Switches the circle to a determinate display before the value is applied.
                    if (progressCircle.indeterminate) {
                        progressCircle.setIndeterminate(false);
                    }
                    ProgressCircle circle = activity.pleaseWaitProgressFin;
                    if (circle == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pleaseWaitProgressFin");
                        throw null;
                    }
                    circle.setProgress(progress);
                } else {
                    activity.getClass();
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Mode 1 (granted) passes requestCode to onRequestCodeSuccess; any other mode to
     * onRequestCodeResult. Both do nothing when no main fragment is attached.
     */
    public final void dispatchPermissionResult(int requestCode) {
        MainActivity activity = this.activity;
        switch (mode) {
            case 1:
                BaseAudioFragment baseAudioFragment = activity.mainFragment;
                if (baseAudioFragment != null) {
                    baseAudioFragment.onRequestCodeSuccess(requestCode);
                    return;
                }
                return;
            default:
                BaseAudioFragment mainFragment = activity.mainFragment;
                if (mainFragment != null) {
                    mainFragment.onRequestCodeResult(requestCode);
                    return;
                }
                return;
        }
    }
}
