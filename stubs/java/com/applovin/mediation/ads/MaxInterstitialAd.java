// Stand-in for AppLovin MAX's MaxInterstitialAd (the SDK is not served): loads on the main thread; show reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;

    /**
     * The ad unit id and activity are ignored.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new MaxAd() {};
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    /**
     * Always reports loaded on the next main-looper pass and never calls onAdLoadFailed. The real
     * SDK requests an ad and can fail.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() { return ready; }

    /**
     * Opens nothing on screen. onAdDisplayed is called at once and onAdHidden on the next pass,
     * and onAdClicked is never called.
     */
    public void showAd() {
        if (!ready) return;
        ready = false;
        if (listener == null) return;
        MaxAdListener shown = listener;
        shown.onAdDisplayed(ad);
        new Handler(Looper.getMainLooper()).post(() -> shown.onAdHidden(ad));
    }
}
