/*
 * Zero-argument callback whose mode chooses one action and decides how target and argument are
 * cast. The actions are: playing an item, showing a rewarded ad, reading the display size,
 * cancelling audio creation, saving a conversion state, passing shared URIs, or deleting an item.
 * Both fields are plain Objects, so a target or argument that does not match the mode fails with
 * ClassCastException when invoked, not when built.
 */
package app.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.fragments.AudiosToConvertFragment;
import com.pellania.mp3converter.fragments.ChooseSongFragment;
import com.pellania.mp3converter.fragments.MyAudiosFragment;
import app.audio.ui.BaseAudioFragment;
import app.util.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class MainActivityCallback implements Function0<Unit> {
    public final Object target;
    public final Object argument;
    public final int mode;

    /**
     * Fixes mode 6, which runAction reaches through its default branch, with the item as argument
     * and the fragment as target.
     */
    public MainActivityCallback(AudioItem item, MyAudiosFragment fragment) {
        mode = 6;
        argument = item;
        target = fragment;
    }

    /**
     * The caller must pair mode with matching types; mode 2, for example, needs an Activity target
     * and a Point argument.
     */
    public MainActivityCallback(Object target, int mode, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    public final void runAction() {
        Object argument = this.argument;
        Object target = this.target;
        switch (mode) {
            case 0:
                ((MainActivity)target).playSong((AudioItem)argument, false);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity)target;
                Function0<Unit> function0 = (Function0<Unit>)argument;
                RewardedAd rewardedAd = mainActivity.rewardedAd;
                // Mode 1 does nothing until a rewarded ad is loaded. On the reward the grant time
                // is kept (no new rewarded ad is asked for within 12 hours of it), the used ad is
                // dropped and the given action, if any, runs.
                if (rewardedAd != null) {
                    rewardedAd.show(mainActivity, rewardItem -> {
                        // The timestamp is kept in memory and written under rwdLastGrantedTime
                        // with apply, which queues the write instead of blocking.
                        mainActivity.lastRewardGrantedTime = System.currentTimeMillis();
                        PreferenceManager.getDefaultSharedPreferences(mainActivity).edit()
                                .putLong("rwdLastGrantedTime", mainActivity.lastRewardGrantedTime).apply();
                        // After this, another mode 1 call does nothing until a new rewarded ad is
                        // assigned to the field.
                        mainActivity.rewardedAd = null;
                        if (function0 != null) function0.invoke();
                    });
                }
                return;
            case 2:
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Fills the caller's Point in place, so the caller reads the size from the object
                // it passed. A 1080 by 2340 metric makes the Point (1080, 2340).
                AppUtils.getDisplay((Activity)target).getMetrics(displayMetrics);
                ((Point)argument).set(displayMetrics.widthPixels, displayMetrics.heightPixels);
                return;
            case 3:
                ((AudiosToConvertFragment)target).getMainActivity().pendingIntent = (Intent)argument;
                NativeHolder.jniCompanion.cancelAudioCreation();
                return;
            case 4:
                BaseAudioFragment baseAudioFragment = (ChooseSongFragment)target;
                // Mode 4 saves 3 under "rs" and keeps the same value in conversionState. The callback
                // may be null.
                AppUtils.putInt(3, baseAudioFragment.getMainActivity(), "rs", false);
                baseAudioFragment.getMainActivity().conversionState = 3;
                Function0<Unit> callback = (Function0<Unit>)argument;
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            case 5:
                ChooseSongFragment chooseSongFragment = (ChooseSongFragment)target;
                // A raw List; its element type is not checked here.
                List uris = (List)argument;
                chooseSongFragment.processSharedUris(uris);
                return;
            default:
                ((AudioItem)argument).selected = true;
                MyAudiosFragment fragment = (MyAudiosFragment) target;
                fragment.deleteSelectedLegacy();
                return;
        }
    }

    /**
     * Every mode runs runAction and returns Unit.INSTANCE.
     */
    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                runAction();
                return Unit.INSTANCE;
            case 1:
                runAction();
                return Unit.INSTANCE;
            case 2:
                runAction();
                return Unit.INSTANCE;
            case 3:
                runAction();
                return Unit.INSTANCE;
            case 4:
                runAction();
                return Unit.INSTANCE;
            case 5:
                runAction();
                return Unit.INSTANCE;
            default:
                runAction();
                return Unit.INSTANCE;
        }
    }
}
