/*
 * Handles two callbacks for the activity. When a native ad loads, it destroys the previous one,
 * stores the new one and records the load time. When AppLovin's SDK finishes initializing, it
 * creates the MAX interstitial using the ad unit from a string resource and attaches an
 * InterstitialAdListener. The interstitial therefore exists only after the SDK initialization path
 * in AdsInitializer has run.
 */
package app.audio;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;
import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.MainActivity;
import com.pellania.mp3converter.R;

public final class InterstitialInitListener implements NativeAd.OnNativeAdLoadedListener, AppLovinSdk.SdkInitializationListener {
    public final MainActivity activity;

    public InterstitialInitListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd ad) {
        MainActivity mainActivity = this.activity;
        
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        
        NativeAd nativeAd = mainActivity.nativeAd;
        if (nativeAd != null) {
            // The previous ad is destroyed before the field is overwritten. Otherwise it would
            // become unreachable without ever being destroyed.
            nativeAd.destroy();
        }
        mainActivity.nativeAd = ad;
        // Records in milliseconds when this ad arrived, and clears nativeLoading.
        mainActivity.lastNativeAdTime = System.currentTimeMillis();
        mainActivity.nativeLoading = false;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        MainActivity mainActivity = this.activity;
        
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(appLovinSdkConfiguration, "<anonymous parameter 0>");
        
        MaxInterstitialAd interstitial = new MaxInterstitialAd(
            mainActivity.getString(R.string.applovin_interstitial), 
            mainActivity
        );
        // The interstitial is stored on the activity before its listener is attached. The
        // listener's callbacks then act on the activity rather than on this object.
        mainActivity.maxInterstitialAd = interstitial;
        interstitial.setListener(new InterstitialAdListener(mainActivity));
    }
}
