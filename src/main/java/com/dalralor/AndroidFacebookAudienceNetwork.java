/*
 * Keeps one Audience Network interstitial loading or loaded for the activity passed to onCreate,
 * and shows it on request. loadAd destroys any previous ad, clears adCached and starts a new load.
 * The shared listener sets adCached on load, loads again after a dismissal, and retries a failed
 * load after RELOAD_DELAY_MS. disableInterstitialForSeconds lets the game suppress interstitials
 * for a while, and both the loaded check and the display path honour it.
 */
package com.dalralor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Bridge to Facebook Audience Network interstitial ads.
 */
public class AndroidFacebookAudienceNetwork {
    private static final String TAG = "AudienceNetworkBridge";
    /**
     * Thirty seconds between a failed load and its retry.
     */
    private static final long RELOAD_DELAY_MS = 30000;

    /**
     * Held weakly, so getActivity and runOnUIThread see null once the activity has been collected.
     */
    private static WeakReference<Activity> s_activity;
    private static InterstitialAd interstitialAd;
    /**
     * True only between the current ad's onAdLoaded and the next loadAd; it is atomic because the
     * listener and callers may run on different threads.
     */
    private static AtomicBoolean adCached = new AtomicBoolean();
    private static String s_placementID;
    // Time in milliseconds until which interstitials are disabled by the game
    private static AtomicLong disableInterstitialUntil = new AtomicLong();

    public static void onCreate(Activity activity, String placementID) {
        if (!(activity instanceof AndroidActivityWithGLThread)) {
            throw new IllegalArgumentException("Must inherit from AndroidActivityWithGLThread");
        }

        s_activity = new WeakReference<Activity>(activity);
        s_placementID = placementID; // so we can load repetitively
        loadAd();
    }

    public static void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    public static void addTestDevice(String testDeviceID) {
        AdSettings.addTestDevice(testDeviceID);
    }

    /**
     * Stores an absolute wall-clock deadline: 60 at time T gives T + 60000 ms. Each call replaces
     * the previous deadline, so 0 re-enables interstitials from the next millisecond.
     */
    public static void disableInterstitialForSeconds(int seconds) {
        long currentTime = System.currentTimeMillis();
        long disableUntilTime = currentTime + seconds * 1000;
        disableInterstitialUntil.set(disableUntilTime);
    }

    /**
     * The comparison is strict, so the initial value of 0 means enabled.
     */
    private static boolean isInterstitialEnabledByGame() {
        long disableUntilTime = disableInterstitialUntil.get();
        return disableUntilTime < System.currentTimeMillis();
    }

    private static boolean isInterstitialLoaded() {
        if (!isInterstitialEnabledByGame()) {
            Log.w(TAG, "isInterstitialLoaded() is called, but Facebook Audience Network is disabled temporarily");
            return false;
        }
        return adCached.get();
    }

    private static void displayInterstitial() {
        if (!isInterstitialEnabledByGame()) {
            Log.w(TAG, "displayInterstitial() is called, but Facebook Audience Network is disabled temporarily");
            return;
        }

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Checks the SDK's own loaded state on the UI thread rather than adCached.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * onError leaves adCached false and loads again after RELOAD_DELAY_MS, unless that ad has been
     * destroyed or replaced by then.
     */
    private static InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onError(final Ad ad, AdError error) {
            Log.e(TAG, "Interstitial ad failed to load: " + error.getErrorMessage());
            // Posted on the main looper, so the retry runs on the main thread whichever thread
            // reported the error.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitialAd == ad) {
                        loadAd();
                    }
                }
            }, RELOAD_DELAY_MS);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.e(TAG, "Ad loaded. Click show to present!");
            adCached.set(true);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.e(TAG, "Interstitial Displayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Load the next ad once this one is dismissed
            Log.e(TAG, "Interstitial Dismissed");
            loadAd();
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.e(TAG, "Ad Clicked");
        }
    };

    /**
     * Called from onCreate, after a dismissal and from the delayed retry; each call resets
     * adCached, so isInterstitialLoaded reports false until the new ad's onAdLoaded.
     */
    private static void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Create the interstitial unit with the placement ID
        Log.e(TAG, "=======> Loading Facebook Audience Ad");
        adCached.set(false);
        Activity activity = getActivity();
        interstitialAd = new InterstitialAd(activity, s_placementID);

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(adListener);

        // Load a new interstitial ad
        interstitialAd.loadAd();
    }

    private static Activity getActivity() {
        Activity activity = s_activity.get();
        return activity;
    }

    /**
     * Drops the runnable with no log when the activity is gone.
     */
    private static void runOnUIThread(Runnable runnable) {
        Activity activity = s_activity.get();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
