/*
 * Static helpers for Java and Kotlin callers: reads and writes of the default preferences, view
 * visibility switches, a lifecycle coroutine scope and builders for MessageDialog. The dialog
 * helpers resolve string resources through the activity, fill the dialog's public fields and show
 * it under the tag "MessageDialog".
 */
package app.util

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import android.view.Display
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.dialog.MessageDialog
import com.pellania.mp3converter.R

/** The app's small helpers: preferences, view visibility, coroutine scopes and confirm dialogs. */
object AppUtils {

    @JvmStatic
    fun getDisplay(activity: Activity): Display = activity.windowManager.defaultDisplay

    /**
     * Reads the app's default shared preferences and returns defaultValue when the key is absent.
     * A key stored as another type makes getInt throw a ClassCastException.
     */
    @JvmStatic
    fun getIntPreference(context: Context, key: String, defaultValue: Int): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue)

    /**
     * value comes first in the argument list, unlike in putBoolean.
     */
    @JvmStatic
    fun putInt(value: Int, context: Context, key: String, commit: Boolean) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value)
        // commit writes to disk before it returns, and its success result is ignored here. apply
        // queues the write and returns at once.
        if (commit) editor.commit() else editor.apply()
    }

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        // This write always goes through apply, so it never waits for the disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun hide(view: View) {
        // GONE also gives up the view's layout space, and setVisible switches between the same two
        // states.
        view.visibility = View.GONE
    }

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The scope is cancelled when the owner's lifecycle is destroyed.
     */
    @JvmStatic
    fun scopeOf(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

    /** A MessageDialog with string resources; a label of 0 takes the default (OK/Cancel). */
    @JvmStatic
    fun showDialog(
        activity: FragmentActivity, @StringRes title: Int, @StringRes message: Int,
        @StringRes retry: Int = R.string.ok, @StringRes cancel: Int = R.string.cancel,
        action: (() -> Unit)? = null, cancelAction: (() -> Unit)? = null
    ) = showConfirmDialog(activity, activity.getString(title), message,
        if (retry == 0) R.string.ok else retry, if (cancel == 0) R.string.cancel else cancel,
        action, cancelAction, null)

    /** A yes/no MessageDialog; labels of 0 are Yes and No, and dismiss runs on every dismiss. */
    @JvmStatic
    fun showConfirmDialog(
        activity: FragmentActivity, title: String?, @StringRes message: Int, @StringRes ok: Int,
        @StringRes cancel: Int, okAction: (() -> Unit)?, cancelAction: (() -> Unit)?,
        dismissAction: (() -> Unit)?
    ) {
        // Each call builds a new fragment, and the listeners are stored on it as plain fields.
        val dialog = MessageDialog()
        dialog.titleText = title
        dialog.messageText = activity.getString(message)
        // Here a 0 id picks Yes or No. showDialog has already swapped 0 for OK and Cancel, so
        // these defaults never apply to calls that come through it.
        dialog.okText = activity.getString(if (ok == 0) R.string.yes else ok)
        dialog.cancelText = activity.getString(if (cancel == 0) R.string.no else cancel)
        dialog.confirmListener = okAction
        dialog.cancelListener = cancelAction
        // This may be null, and showDialog always passes null here.
        dialog.dismissListener = dismissAction
        // show commits a fragment transaction, so the dialog appears after this method returns.
        dialog.show(activity.supportFragmentManager, "MessageDialog")
    }

    /** A yes/no MessageDialog with a plain message. */
    @JvmStatic
    fun showConfirmDialog(activity: FragmentActivity, message: String, okAction: () -> Unit) {
        // Works like the longer overload, but with no title, no cancel or dismiss action, and
        // fixed Yes and No labels.
        val dialog = MessageDialog()
        dialog.messageText = message
        dialog.okText = activity.getString(R.string.yes)
        dialog.cancelText = activity.getString(R.string.no)
        dialog.confirmListener = okAction
        dialog.show(activity.supportFragmentManager, "MessageDialog")
    }
}
