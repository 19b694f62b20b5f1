/*
 * Base fragment for screens hosted by MainActivity. It casts the host activity, registers itself
 * as the activity's mainFragment once its view exists, and on every resume locks or unlocks the
 * navigation drawer depending on which fragment is current. The other callbacks are empty hooks
 * that subclasses override to receive request-code, refresh, string and intent results; the menu
 * hook returns false.
 */
package app.audio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.fragments.ChooseSongFragment;

public class BaseAudioFragment extends Fragment {
    /** The hosting activity; every screen lives in MainActivity. */
    public MainActivity requireMainActivity() {
        // requireActivity throws IllegalStateException when the fragment is detached, and the cast
        // throws ClassCastException if the host is not a MainActivity.
        return (MainActivity) requireActivity();
    }

    public MainActivity getMainActivity() { return requireMainActivity(); }

    public MainActivity mainActivity() { return requireMainActivity(); }

    @Override
    public void onResume() {
        super.onResume();
        // The drawer is only unlocked on the song list screen
        if (requireMainActivity().mainFragment instanceof ChooseSongFragment) {
            DrawerLayout drawerLayout = requireMainActivity().drawer;
            // An unset drawer raises UninitializedPropertyAccessException rather than a
            // NullPointerException, and both branches make this check.
            if (drawerLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("drawer");
                throw null;
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            DrawerLayout drawerLayout = requireMainActivity().drawer;
            if (drawerLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("drawer");
                throw null;
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // onViewCreated runs before onResume, so the drawer check in onResume sees this fragment
        // as the current one.
        requireMainActivity().mainFragment = this;
    }

    public void onRequestCodeResult(int requestCode) {
    }

    public void onRefresh() {
    }

    public void onRequestCodeSuccess(int requestCode) {
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // Returning false reports the menu item as not handled.
        return false;
    }

    public void onStringResult(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
    }

    public void onIntentResult(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
    }
}
