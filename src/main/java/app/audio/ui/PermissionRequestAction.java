/*
 * Deferred permission request for the song list screen, as a Kotlin Function0. Mode 0 asks for
 * POST_NOTIFICATIONS, and any other mode asks for audio read permission, both under the request
 * code given at construction.
 */
package app.audio.ui;

import android.os.Build;

import com.pellania.mp3converter.fragments.ChooseSongFragment;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PermissionRequestAction implements Function0<Unit> {
    public final int mode;
    public final ChooseSongFragment fragment;
    public final int requestCode;

    public PermissionRequestAction(ChooseSongFragment chooseSongFragment, int requestCode, int mode) {
        this.mode = mode;
        this.fragment = chooseSongFragment;
        this.requestCode = requestCode;
    }

    public final void perform() {
        int requestCode = this.requestCode;
        BaseAudioFragment owner = this.fragment;
        switch (this.mode) {
            case 0:
                // The notification runtime permission exists only from Android 13, so on older
                // versions mode 0 requests nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    owner.requireMainActivity().requestPermission(requestCode, "android.permission.POST_NOTIFICATIONS");
                }
                break;
            default:
                // Android 13 and later read audio through READ_MEDIA_AUDIO, while older versions
                // need READ_EXTERNAL_STORAGE.
                owner.requireMainActivity().requestPermission(requestCode, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_AUDIO" : "android.permission.READ_EXTERNAL_STORAGE");
                break;
        }
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                perform();
                return Unit.INSTANCE;
            default:
                perform();
                return Unit.INSTANCE;
        }
    }
}
