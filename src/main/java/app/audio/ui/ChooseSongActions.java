/*
 * Wraps no-argument operations on the song list fragment in a Kotlin Function0 so they can be
 * passed around as callbacks. The mode fixed at construction picks the operation, and invoke
 * always delegates to perform. The operations read fragment and activity fields such as
 * pendingSongs, pendingIntent and adapter, so the fragment must still be attached when the
 * callback fires.
 */
package app.audio.ui;

import android.content.Intent;

import app.ui.adapter.ChooseSongAdapter;
import app.audio.NativeHolder;

import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.R;
import com.pellania.mp3converter.fragments.ChooseSongFragment;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

/**
 * Zero-argument actions of the song list screen, by mode. 0 navigates to the conversion screen. 1
 * clears session files and finishes. 2 converts pendingSongs. 3 handles a pending intent. Any
 * other mode selects all.
 */
public final class ChooseSongActions implements Function0<Unit> {
    /**
     * Fixed at construction; ChooseSongCallbacks builds this with mode 4 for its select-all
     * follow-up.
     */
    public final int mode;
    public final ChooseSongFragment fragment;

    public ChooseSongActions(ChooseSongFragment chooseSongFragment, int mode) {
        this.mode = mode;
        this.fragment = chooseSongFragment;
    }

    public final void perform() {
        ChooseSongFragment chooseSongFragment = this.fragment;
        switch (this.mode) {
            case 0:
                chooseSongFragment.navigateTo(R.id.destination_audios_to_convert);
                break;
            case 1: {
                // Deletes the three session files under the app's files directory, then
                // re-initialises the native side and closes the activity. File.delete just returns
                // false for a file that does not exist.
                MainActivity mainActivity = chooseSongFragment.requireMainActivity();
                new File(mainActivity.getFilesDir(), "session.txt").delete();
                new File(mainActivity.getFilesDir(), "voice_gains.txt").delete();
                new File(mainActivity.getFilesDir(), "music_gains.txt").delete();
                NativeHolder.jniCompanion.initialize();
                mainActivity.finish();
                break;
            }
            case 2: {
                List songs = chooseSongFragment.pendingSongs;
                if (songs != null) {
                    // pendingSongs is cleared before the conversion starts, so the same list is
                    // converted at most once.
                    chooseSongFragment.pendingSongs = null;
                    chooseSongFragment.startConversion(songs, false);
                }
                break;
            }
            case 3: {
                Intent intent = chooseSongFragment.requireMainActivity().pendingIntent;
                if (intent != null) {
                    // The intent is handled first and pendingIntent is cleared afterwards, so a
                    // second run of this action does nothing.
                    chooseSongFragment.onIntentResult(intent);
                    chooseSongFragment.requireMainActivity().pendingIntent = null;
                }
                break;
            }
            default: {
                ChooseSongAdapter chooseSongAdapter = chooseSongFragment.adapter;
                if (chooseSongAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // selectAll is followed by updateSelectAllMenu so the menu's select-all state
                // stays in step with the adapter.
                chooseSongAdapter.selectAll();
                chooseSongFragment.updateSelectAllMenu();
                break;
            }
        }
    }

    @Override
    public final Unit invoke() {
        // Every mode runs perform and returns Unit, so the switch does not change behaviour.
        switch (this.mode) {
            case 0:
                perform();
                return Unit.INSTANCE;
            case 1:
                perform();
                return Unit.INSTANCE;
            case 2:
                perform();
                return Unit.INSTANCE;
            case 3:
                perform();
                return Unit.INSTANCE;
            default:
                perform();
                return Unit.INSTANCE;
        }
    }
}
