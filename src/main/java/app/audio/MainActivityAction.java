/*
 * Zero-argument callback that runs one of three MainActivity steps, chosen by mode: recording
 * consent and setting up the banner, showing the banner ad, or clearing the pending selection in
 * the song chooser.
 */
package app.audio;

import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.fragments.ChooseSongFragment;
import app.audio.ui.BaseAudioFragment;
import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainActivityAction implements Function0<Unit> {
    public final int mode;
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    public final void runAction() {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // A finishing activity skips both saving gdpr_obtained and starting the banner.
                if (!activity.isFinishing()) {
                    AppUtils.putBoolean(activity, "gdpr_obtained", true);
                    activity.initBannerAd();
                    return;
                }
                return;
            case 1:
                activity.showBannerAd();
                return;
            // Mode 2, and any value other than 0 and 1, lands here.
            default:
                BaseAudioFragment baseAudioFragment = activity.mainFragment;
                // Any other fragment type, or no fragment at all, leads to no action.
                ChooseSongFragment chooseSongFragment = baseAudioFragment instanceof ChooseSongFragment ? (ChooseSongFragment) baseAudioFragment : null;
                if (chooseSongFragment != null) {
                    chooseSongFragment.unselectPendingItem();
                    return;
                }
                return;
        }
    }

    @Override
    public final Unit invoke() {
        // All modes delegate to runAction, so the switch only chooses between identical calls.
        switch (mode) {
            case 0:
                runAction();
                return Unit.INSTANCE;
            case 1:
                runAction();
                return Unit.INSTANCE;
            default:
                runAction();
                return Unit.INSTANCE;
        }
    }
}
