/*
 * Clears MainActivity's loading flags when a native or banner load ends, so later load calls are
 * not held back by a stale flag.
 */
package app.audio;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.pellania.mp3converter.MainActivity;

/**
 * Load outcome of an ad view or loader, by mode: 0 the native ad (a failure clears nativeLoading
 * so a later call may ask again), 1 the banner (its outcome clears bannerLoading).
 */
public final class AdEventListener extends AdListener {
    public final MainActivity activity;
    public final int mode;

    public AdEventListener(MainActivity mainActivity, int mode) {
        this.activity = mainActivity;
        this.mode = mode;
    }

    @Override
    public final void onAdLoaded() {
        // A native ad that loads leaves nativeLoading unchanged, so only the banner clears its
        // flag on success.
        if (mode == 1) activity.bannerLoading = false;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Any mode other than 0 is handled as the banner.
        if (mode == 0) {
            activity.nativeLoading = false;
        } else {
            activity.bannerLoading = false;
        }
    }
}
