/*
 * Stand-in for the Chartboost SDK. There is no network: caching a location finishes on the main
 * looper, and fails when the app ID or signature is empty. A cached impression is shown after the
 * delegate allows it and stays on screen until the main looper runs again, when the user closes
 * it (a rewarded video is first watched to the end); the back button dismisses it sooner. Showing
 * a location that holds nothing fails to load.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final String TAG = "Chartboost";
    /**
     * Every completed rewarded video pays this fixed amount in this stub, while the real SDK
     * reports the reward set up for the app in the Chartboost dashboard.
     */
    private static final int REWARD = 1;

    private static boolean validApp;
    private static ChartboostDelegate delegate = new ChartboostDelegate() { };
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> moreApps = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    // Dismisses the impression on screen; null when none is showing.
    private static Runnable dismissShowing;

    private Chartboost() { }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        validApp = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
        interstitials.clear();
        moreApps.clear();
        rewardedVideos.clear();
        dismissShowing = null;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static boolean onBackPressed() {
        Runnable dismiss = dismissShowing;
        if (dismiss == null) {
            return false;
        }
        dismissShowing = null;
        dismiss.run();
        return true;
    }

    public static void cacheInterstitial(String location) {
        if (delegate.shouldRequestInterstitial(location)) {
            load(interstitials, location, () -> delegate.didCacheInterstitial(location),
                    () -> delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND));
        }
    }

    public static void showInterstitial(String location) {
        if (!interstitials.contains(location)) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
        } else if (delegate.shouldDisplayInterstitial(location)) {
            interstitials.remove(location);
            delegate.didDisplayInterstitial(location);
            display(() -> delegate.didCloseInterstitial(location), () -> delegate.didDismissInterstitial(location));
        }
    }

    public static void cacheMoreApps(String location) {
        load(moreApps, location, () -> delegate.didCacheMoreApps(location),
                () -> delegate.didFailToLoadMoreApps(location, CBImpressionError.NO_AD_FOUND));
    }

    public static void showMoreApps(String location) {
        if (!moreApps.contains(location)) {
            delegate.didFailToLoadMoreApps(location, CBImpressionError.NO_AD_FOUND);
        } else if (delegate.shouldDisplayMoreApps(location)) {
            moreApps.remove(location);
            delegate.didDisplayMoreApps(location);
            display(() -> delegate.didCloseMoreApps(location), () -> delegate.didDismissMoreApps(location));
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        load(rewardedVideos, location, () -> delegate.didCacheRewardedVideo(location),
                () -> delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND));
    }

    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.contains(location)) {
            delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND);
        } else if (delegate.shouldDisplayRewardedVideo(location)) {
            rewardedVideos.remove(location);
            delegate.willDisplayVideo(location);
            delegate.didDisplayRewardedVideo(location);
            display(() -> {
                delegate.didCompleteRewardedVideo(location, REWARD);
                delegate.didCloseRewardedVideo(location);
            }, () -> delegate.didDismissRewardedVideo(location));
        }
    }

    /**
     * No ad is requested here. The location is cached on the next main-looper pass whenever
     * startWithAppId got a non-empty ID and signature, and fails otherwise. The real SDK fetches
     * the ad over the network and can fail for other reasons.
     */
    private static void load(Set<String> cache, String location, Runnable cached, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (validApp) {
                cache.add(location);
                cached.run();
            } else {
                failed.run();
            }
        });
    }

    private static void display(Runnable close, Runnable dismiss) {
        dismissShowing = dismiss;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (dismissShowing == dismiss) {
                dismissShowing = null;
                close.run();
                dismiss.run();
            }
        });
    }
}
