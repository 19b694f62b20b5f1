package app.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.google.android.gms.internal.ads.cq;
import com.pellania.mp3converter.AudioCreatorWorker;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.fragments.AudiosToConvertFragment;
import com.pellania.mp3converter.fragments.ChooseSongFragment;
import com.pellania.mp3converter.fragments.MyAudiosFragment;
import app.audio.ui.BaseAudioFragment;
import core.VoidResult;
import functions.Action;
import support.LambdaBase;
import utils.AppUtils;

import java.util.List;

/**
 * target and argument are held as Object, and each mode casts them to different types. The mode
 * and the pair passed to the constructor must match, or a ClassCastException follows when the
 * action runs.
 */
public final class MainActivityCallback extends LambdaBase implements Action {
    public final Object target;
    public final Object argument;
    public final int mode;

    /**
     * This constructor fixes mode 6, which runs the default branch.
     */
    public MainActivityCallback(AudioItem item, MyAudiosFragment fragment) {
        super(0);
        mode = 6;
        argument = item;
        target = fragment;
    }

    public MainActivityCallback(Object obj, int i, Object obj2) {
        super(0);
        mode = i;
        target = obj;
        argument = obj2;
    }

    public final void runAction() {
        int mode = this.mode;
        Object argument = this.argument;
        Object target = this.target;
        switch (mode) {
            case 0:
                ((MainActivity)target).playSong((AudioItem)argument, false);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity)target;
                Action function0 = (Action)argument;
                cq rewardedAd = mainActivity.rewardedAd;
                // Mode 1 does nothing until a rewarded ad is loaded. The given action is passed on
                // together with the activity.
                if (rewardedAd != null) {
                    rewardedAd.b(mainActivity,
                            new androidx.fragment.app.f_2(function0, 9, mainActivity));
                }
                return;
            case 2:
                // Mode 2 writes the display size in pixels into the given Point.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                AppUtils.getDisplay((Activity)target).getMetrics(displayMetrics);
                ((Point)argument).set(displayMetrics.widthPixels, displayMetrics.heightPixels);
                return;
            case 3:
                ((AudiosToConvertFragment)target).getMainActivity().queuedIntent = (Intent)argument;
                boolean notificationsEnabled = AudioCreatorWorker.notificationsEnabled;
                AudioCreationController.instance.cancelAudioCreation();
                return;
            case 4:
                BaseAudioFragment baseAudioFragment = (ChooseSongFragment)target;
                // Mode 4 saves 3 under "rs" and keeps the same value in rsValue. The callback may
                // be null.
                AppUtils.putInt(3, baseAudioFragment.getMainActivity(), "rs", false);
                baseAudioFragment.getMainActivity().rsValue = 3;
                Action callback = (Action)argument;
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            case 5:
                ChooseSongFragment chooseSongFragment = (ChooseSongFragment)target;
                List uris = (List)argument;
                int pendingList = ChooseSongFragment.pendingList;
                chooseSongFragment.processSharedUris(uris);
                return;
            default:
                ((AudioItem)argument).selected = true;
                MyAudiosFragment fragment = (MyAudiosFragment) target;
                int showLatestReleases = MyAudiosFragment.showLatestReleases;
                fragment.deleteSelectedLegacy();
                return;
        }
    }

    /**
     * Every mode runs runAction and returns VoidResult.INSTANCE.
     */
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
            case 2:
                runAction();
                return unit;
            case 3:
                runAction();
                return unit;
            case 4:
                runAction();
                return unit;
            case 5:
                runAction();
                return unit;
            default:
                runAction();
                return unit;
        }
    }
}
