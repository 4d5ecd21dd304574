/*
 * Loads and shows a single AdMob interstitial for the activity passed to onCreate. onCreate builds
 * the ad, adds a listener that keeps the loaded flag in step with ad events, and starts the first
 * load. Closing an ad requests the next one, and a failed load retries after a delay on the main
 * looper. The game can block display until a set wall-clock time, and both isInterstitialLoaded
 * and displayInterstitial obey that block. Before onCreate, interstitial is null, so those calls
 * return false or do nothing.
 */
package com.dalralor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class AdmobInterstitial {

    private static final String TAG = "AdmobInterstitial";
    /**
     * Retry delay after a failed load, in milliseconds: 30000 ms is 30 seconds.
     */
    private static final long RELOAD_DELAY_MS = 30000;

    /**
     * Starts as an empty reference, so getActivity returns null before onCreate.
     */
    private static WeakReference<Activity> mainActivityWeakRef = new WeakReference<Activity>(null);
    private static InterstitialAd interstitial;
    private static AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Wall-clock time in milliseconds until which display is blocked; the default of 0 leaves ads
     * enabled from the start.
     */
    private static AtomicLong disableInterstitialUntil = new AtomicLong();

    public static void onCreate(Activity activity, String adUnitID, Bundle savedInstanceState) {

        mainActivityWeakRef = new WeakReference<Activity>(activity);
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(adUnitID);

        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "Admob interstitial failed to load");
                loaded.set(false);
                // A Handler on the main looper runs the retry on the main thread, whatever thread
                // the callback came from.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                }, RELOAD_DELAY_MS);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "Admob interstitial left application");
                loaded.set(false);
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "Admob interstitial loaded");
                loaded.set(true);
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "Admob interstitial opened");
                // Once opened, the ad is no longer treated as ready, so isInterstitialLoaded
                // reports false until the next onAdLoaded.
                loaded.set(false);
            }

            public void onAdClosed() {
                Log.d(TAG, "Admob interstitial closed");
                loaded.set(false);
                // Closing requests the next ad. A failed load tries again after RELOAD_DELAY_MS.
                loadAd();
            }
        });

        loadAd();
    }

    public static void disableInterstitialForSeconds(int seconds) {
        long currentTime = System.currentTimeMillis();
        // Example: seconds = 60 at 1,000,000 ms gives 1,060,000. Each call overwrites the earlier
        // time, even with a shorter one.
        long disableUntilTime = currentTime + seconds * 1000;
        disableInterstitialUntil.set(disableUntilTime);
    }

    private static boolean isAdMobInterstitialEnabledByGame() {
        // Interstitial is enabled if current time is bigger than the disable time
        long disableUntilTime = disableInterstitialUntil.get();

        // The comparison is strict, so display stays blocked at exactly the end time.
        return disableUntilTime < System.currentTimeMillis();
    }

    public static boolean isInterstitialLoaded() {
        return isAdMobInterstitialEnabledByGame() && (interstitial != null) && loaded.get();
    }

    public static void displayInterstitial() {
        if (isAdMobInterstitialEnabledByGame() && (interstitial != null)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked through the SDK's own isLoaded rather than the loaded
                    // flag; if it is false, nothing is shown and no load is started.
                    if (interstitial.isLoaded())
                        interstitial.show();
                }
            });
        }
    }

    private static void loadAd() {
        if (interstitial != null) {
            // A request with the builder's default options.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitial.loadAd(adRequest);
        }
    }

    private static Activity getActivity() {
        return mainActivityWeakRef != null ? mainActivityWeakRef.get() : null;
    }

    private static void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
