/*
 * Finishes a rewarded ad load for MainActivity. Both outcomes go through finish, which clears
 * rewardedLoading and passes the result to the callback that is waiting. Only a successful load
 * stores the ad on the activity.
 */
package app.audio;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pellania.mp3converter.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Load outcome of the rewarded ad: keeps the ad, clears rewardedLoading and answers the callback
 * that runAfterRewardedAd left waiting, with whether an ad is there.
 */
public final class RewardedLoadListener extends RewardedAdLoadCallback {
    public final MainActivity activity;

    public RewardedLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        // The ad is stored before finish, so it is already on the activity when the callback runs.
        this.activity.rewardedAd = rewardedAd;
        finish(true);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        finish(false);
    }

    private void finish(boolean hasAd) {
        MainActivity mainActivity = this.activity;
        mainActivity.rewardedLoading = false;
        // The callback is taken and its field cleared before it is invoked, so it runs at most
        // once per load, and a new callback set from inside it is kept.
        Function1<? super Boolean, Unit> callback = mainActivity.pendingRewardCallback;
        mainActivity.pendingRewardCallback = null;
        // When no callback is waiting the result is dropped, but a loaded ad stays stored.
        if (callback != null) callback.invoke(hasAd);
    }
}
