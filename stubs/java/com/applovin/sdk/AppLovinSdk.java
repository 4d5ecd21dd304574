/*
 * Stand-in for the AppLovin SDK. There is no network: initializing starts the interstitial's first
 * load, which finishes on the main looper.
 */
package com.applovin.sdk;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdk() { }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
            AppLovinInterstitialAd.load();
        }
        return instance;
    }

    public boolean hasCriticalErrors() {
        return false;
    }
}
