/*
 * Puts a newly loaded interstitial on MainActivity, resets the activity's interstitial state and
 * hooks the ad's dismissal so the activity resumes after the conversion. A failed load only clears
 * interstitialLoading, which lets a later request go ahead.
 */
package app.audio;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pellania.mp3converter.MainActivity;

/**
 * Load outcome of the AdMob interstitial. A loaded ad is kept on the activity, like the MAX one in
 * InterstitialAdListener; once it is closed the activity continues past the ad.
 */
public final class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public InterstitialLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // The activity is held in a local so that the anonymous callback below can capture it.
        MainActivity mainActivity = this.activity;
        mainActivity.interstitialAd = interstitialAd;
        // This runs after the ad is stored, so the reset already sees the new ad on the activity.
        MainActivity.resetInterstitial(mainActivity);
        // Only dismissal is handled here, and it is the step that moves the activity on with
        // continueAfterConversion.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                mainActivity.continueAfterConversion();
            }
        });
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // The interstitialAd field is left untouched, so the activity keeps whatever it held
        // before.
        this.activity.interstitialLoading = false;
    }
}
