/*
 * Reads and clears the app's running-conversion flag in the default shared preferences. A flag
 * never written reads as false, so a fresh install counts as idle.
 */
package work

import android.content.Context
import android.preference.PreferenceManager
import app.util.AppUtils

/**
 * Whether a conversion is requested or running: the "key_rr" preference, set when the conversion
 * work is enqueued and cleared by the worker at its end (or once its WorkInfo is finished).
 */
object ConversionStatus {

    @JvmStatic
    fun isRunning(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_rr", false)

    /** Clears the flag under key, e.g. "key_rr" once the conversion work has finished. */
    @JvmStatic
    fun clearFlag(context: Context, key: String) = AppUtils.putBoolean(context, key, false)
}
