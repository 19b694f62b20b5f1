/*
 * Receives AppLovin MAX interstitial events for the activity. Both load outcomes clear the
 * activity's interstitialLoading flag. A failed load asks for a new load right away, and a
 * successful one hands off to MainActivity.resetInterstitial. Closing the ad resumes the activity
 * through continueAfterConversion.
 */
package app.audio;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.pellania.mp3converter.MainActivity;

/**
 * Load outcomes are handled, and a hidden (closed) ad continues past the ad. Every other ad event
 * is ignored.
 */
public final class InterstitialAdListener implements MaxAdListener {
    public final MainActivity activity;

    public InterstitialAdListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdClicked(MaxAd maxAd) {
        // Empty implementation
    }

    @Override
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Empty implementation
    }

    @Override
    public final void onAdDisplayed(MaxAd maxAd) {
        // Empty implementation
    }

    @Override
    public final void onAdHidden(MaxAd maxAd) {
        // A display failure is ignored, so this is the only path in this listener that reaches
        // continueAfterConversion.
        this.activity.continueAfterConversion();
    }

    @Override
    public final void onAdLoadFailed(String adUnitId, MaxError maxError) {
        MainActivity mainActivity = this.activity;
        // The flag is cleared before loadInterstitialAd is called. Each failure triggers exactly
        // one more request, and this listener applies no delay or retry limit.
        mainActivity.interstitialLoading = false;
        mainActivity.loadInterstitialAd();
    }

    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        MainActivity mainActivity = this.activity;
        mainActivity.interstitialLoading = false;
        MainActivity.resetInterstitial(mainActivity);
    }
}
