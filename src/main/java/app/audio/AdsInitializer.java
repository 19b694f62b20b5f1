/*
 * Completion callback for mobile ads initialization. It reads the device's primary locale and
 * starts AppLovin only when that locale's three-letter country code is "USA". Startup then
 * continues in InterstitialInitListener, which builds the interstitial once AppLovin reports that
 * its SDK is ready.
 */
package app.audio;

import android.os.Build;
import android.os.LocaleList;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import kotlin.jvm.internal.Intrinsics;
import com.pellania.mp3converter.MainActivity;

import java.util.Locale;
import java.util.MissingResourceException;

public final class AdsInitializer implements OnInitializationCompleteListener {
    public final MainActivity activity;

    public AdsInitializer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        MainActivity mainActivity = this.activity;
        
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        
        Locale locale = null;
        // On API 24 and up, the first entry of the locale list is used. An empty list leaves
        // locale null, so no country can match and AppLovin is not started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = mainActivity.getResources().getConfiguration().getLocales();
            if (!localeList.isEmpty()) {
                locale = localeList.get(0);
            }
        } else {
            // Older releases expose only the single configuration locale field.
            locale = mainActivity.getResources().getConfiguration().locale;
        }
        
        String iso3Country = null;
        if (locale != null) {
            try {
                iso3Country = locale.getISO3Country();
            } catch (MissingResourceException e) {
                // A region with no three-letter code, such as "419": iso3Country stays null.
            }
        }
        
        // AppLovin is only initialized for devices set to the United States
        if (Intrinsics.areEqual(iso3Country, "USA")) {
            AppLovinSdk.getInstance(mainActivity).setMediationProvider("max");
            // initializeSdk reports back to InterstitialInitListener, which creates the
            // interstitial. Nothing in this method waits for that callback.
            AppLovinSdk.getInstance(mainActivity).initializeSdk(
                new InterstitialInitListener(mainActivity)
            );
        }
    }
}
