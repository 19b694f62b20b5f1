/*
 * Static one-call wrappers over platform members added in API 30, so callers must guard each call
 * with an SDK check.
 */
package app.audio;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.List;

public abstract class SdkCompat {
    public static int getSdkExtensionVersion() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    public static int getSdkExtensionVersionLatest() {
        return SdkExtensions.getExtensionVersion(1_000_000);
    }

    public static List getHistoricalExitReasons(ActivityManager manager) {
        // null selects the caller's own package, pid 0 every process and a limit of 0 no cap, so
        // the full stored exit history is returned.
        return manager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void setInsets(WindowInsets.Builder builder, int typeIndex, Insets insets) {
        builder.setInsets(typeIndex, insets);
    }

    public static void setTransientBarsBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
