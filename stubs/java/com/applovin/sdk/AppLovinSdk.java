// Stand-in for AppLovin's AppLovinSdk (the SDK is not served): initialisation reports done on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    /**
     * The context is ignored.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    /**
     * Ignores the provider, and makes no request.
     */
    public void setMediationProvider(String provider) {}

    public void initializeSdk(SdkInitializationListener listener) {
        // Always reports success on the next main-looper pass, with an empty configuration and no
        // network call.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
