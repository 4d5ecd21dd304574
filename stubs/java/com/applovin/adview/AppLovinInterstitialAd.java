/*
 * Stand-in for the AppLovin SDK interstitial. Loads finish on the main looper; showing a ready ad
 * uses it up and loads the next one.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinInterstitialAd {
    private static boolean adReady;

    private AppLovinInterstitialAd() { }

    public static void load() {
        new Handler(Looper.getMainLooper()).post(() -> adReady = true);
    }

    public static boolean isAdReadyToDisplay(Context context) {
        return adReady;
    }

    public static void show(Activity activity) {
        if (adReady) {
            adReady = false;
            load();
        }
    }
}
