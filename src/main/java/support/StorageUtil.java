/*
 * Decides by absolute path prefixes whether a file lies inside the app's own folders.
 */
package support;

import android.content.Context;

import java.io.File;

/** Tells the app's private files from shared ones. */
public final class StorageUtil {

    private StorageUtil() {
    }

    /** True when the file lies under filesDir, the external files folder or cacheDir. */
    public static boolean isAppFile(Context context, File file) {
        String path = file.getAbsolutePath();
        File[] appDirs = {context.getFilesDir(), context.getExternalFilesDir(null), context.getCacheDir()};
        for (File dir : appDirs) {
            // The separator is appended so a sibling such as "files2" does not match "files", and
            // the folder itself is not counted. getExternalFilesDir is null when shared storage is
            // unavailable, hence the check.
            if (dir != null && path.startsWith(dir.getAbsolutePath() + File.separator)) {
                return true;
            }
        }
        return false;
    }
}
