/*
 * Handles clicks on the song list screen, with the mode set at construction. Mode 0 asks the
 * activity for audio read permission under request code 3. Other modes dispatch on the clicked
 * view's id: the file-picker button opens the picker, and the check button converts every selected
 * song.
 */
package app.audio.ui;

import android.os.Build;
import android.view.View;

import app.ui.adapter.ChooseSongAdapter;
import app.audio.SongItem;

import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.R;
import com.pellania.mp3converter.fragments.ChooseSongFragment;

import java.util.ArrayList;

public final class ChooseSongClickListener implements View.OnClickListener {
    public final int mode;
    public final ChooseSongFragment fragment;

    public ChooseSongClickListener(ChooseSongFragment chooseSongFragment, int mode) {
        this.mode = mode;
        this.fragment = chooseSongFragment;
    }

    @Override
    public final void onClick(View view) {
        ChooseSongFragment chooseSongFragment = this.fragment;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(chooseSongFragment, "this$0");
                // From Android 13 (TIRAMISU), READ_MEDIA_AUDIO replaces READ_EXTERNAL_STORAGE for
                // reading audio files.
                chooseSongFragment.requireMainActivity().requestPermission(3, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.READ_EXTERNAL_STORAGE");
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(chooseSongFragment, "this$0");
                Intrinsics.checkNotNullParameter(view, "view");
                int id = view.getId();
                // Clicks on views other than these two buttons are ignored.
                if (id != R.id.fab_check) {
                    if (id == R.id.fab_open_saf) {
                        chooseSongFragment.openFilePicker();
                    }
                } else {
                    ArrayList selectedSongs = new ArrayList<>();
                    ChooseSongAdapter chooseSongAdapter = chooseSongFragment.adapter;
                    if (chooseSongAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // Collects the selected songs in list order, then converts each to an
                    // AudioItem in a second pass. When nothing is selected, an empty list is still
                    // passed to startConversion.
                    for (SongItem song : chooseSongAdapter.getCurrentList()) {
                        if (song.selected) {
                            selectedSongs.add(song);
                        }
                    }
                    ArrayList audioItems = new ArrayList<>();
                    for (SongItem song : (ArrayList<SongItem>) selectedSongs) {
                        chooseSongFragment.requireMainActivity();
                        audioItems.add(MainActivity.toPlayableSong(song));
                    }
                    chooseSongFragment.startConversion(audioItems, true);
                }
                break;
            }
        }
    }
}
