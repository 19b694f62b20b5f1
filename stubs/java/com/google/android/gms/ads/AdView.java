// Stand-in for Google Mobile Ads' banner AdView (the SDK is not served): a blank view whose load reports success on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Extends plain View and draws nothing, whereas the real banner is a ViewGroup that shows the ad.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    /**
     * Ignores the request and does not check that a size and unit id were set, which the real
     * AdView requires. It always reports loaded on the next main-looper pass.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /**
     * pause, resume and destroy do nothing here.
     */
    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
