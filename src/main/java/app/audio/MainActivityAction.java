package app.audio;

import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.fragments.ChooseSongFragment;
import app.audio.ui.BaseAudioFragment;
import core.VoidResult;
import functions.Action;
import support.LambdaBase;
import utils.AppUtils;

/**
 * A no-argument action whose mode picks the work. invoke runs runAction for every mode.
 */
public final class MainActivityAction extends LambdaBase implements Action {
    public final int mode;
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity, int i) {
        super(0);
        mode = i;
        this.activity = mainActivity;
    }

    public final void runAction() {
        int mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Skipped while the activity is finishing, so nothing is saved and no banner is
                // set up on a closing screen.
                if (!activity.isFinishing()) {
                    // The flag is stored before the banner is loaded.
                    AppUtils.putBoolean(activity, "gdpr_obtained", true);
                    activity.initBannerAd();
                    return;
                }
                return;
            case 1:
                String str = MainActivity.displayNameColumn;
                activity.hideBannerAd();
                return;
            default:
                // Only a ChooseSongFragment has a pending item to clear. Any other fragment, or
                // none, means nothing happens.
                BaseAudioFragment baseAudioFragment = activity.mainFragment;
                ChooseSongFragment chooseSongFragment = baseAudioFragment instanceof ChooseSongFragment ? (ChooseSongFragment) baseAudioFragment : null;
                if (chooseSongFragment != null) {
                    chooseSongFragment.unselectPendingItem();
                    return;
                }
                return;
        }
    }

    @Override
    public final Object invoke() {
        VoidResult unit = VoidResult.INSTANCE;
        switch (mode) {
            case 0:
                runAction();
                return unit;
            case 1:
                runAction();
                return unit;
            default:
                runAction();
                return unit;
        }
    }
}
