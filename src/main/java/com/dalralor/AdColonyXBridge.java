/*
 * Connects the AdColony SDK to the game's native code. onCreate must run first: it keeps the
 * activity, configures the SDK with an interstitial zone and a rewarded zone, and registers
 * listeners. The availability listener records in atomic flags whether each zone has an ad ready,
 * and the cached checks read those flags. Show requests are posted to the UI thread, and play
 * results are handed back to the native methods on the activity's GL thread.
 */
package com.dalralor;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdColonyXBridge {

    private static final String TAG = "AdColonyXBridge";

    /**
     * Held weakly so the bridge does not keep the activity alive; once it is collected, the run
     * helpers and onResume quietly do nothing.
     */
    private static WeakReference<Activity> s_activity;
    private static String interstitialZoneID;
    private static String v4vcZoneID;
    /**
     * Written by the availability callback and read by the cached checks, which may run on
     * different threads.
     */
    private static AtomicBoolean interstitialAdCached = new AtomicBoolean();
    private static AtomicBoolean v4vcAdCached = new AtomicBoolean();

    public static void onCreate(Activity activity, String clientOption, String appId,
                                String interstitialZone, String v4vcZone)
    {
        // runOnGLThread later casts the stored activity to this type, so the check here stops that
        // cast from failing afterwards.
        if (!(activity instanceof AndroidActivityWithGLThread))
            throw new IllegalArgumentException("Must inherit from AndroidActivityWithGLThread");

        s_activity = new WeakReference<Activity>(activity);

        interstitialZoneID = interstitialZone;
        v4vcZoneID = v4vcZone;
        AdColony.configure(activity, clientOption, appId, interstitialZoneID, v4vcZoneID);

        // The interstitial flag stays false until the SDK reports availability for its zone.
        interstitialAdCached.set(false);
        AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
            @Override
            public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
                // The interstitial zone is matched first, so if both zone IDs were the same
                // string, only the interstitial flag would change.
                if (interstitialZoneID != null && interstitialZoneID.equals(zone_id)) {
                    interstitialAdCached.set(available);
                    Log.i(TAG, "AdColony Interstitial Ad cached: " + available);
                }
                else if (v4vcZone != null && v4vcZone.equals(zone_id)){
                    v4vcAdCached.set(available);
                    Log.i(TAG, "AdColony Rewarded Ad cached: " + available);
                }
            }
        });

        // Rewarded results come through this listener rather than adEventListener.
        AdColony.addV4VCListener(rewardedAdEventListener);
    }

    public static void onPause() {
        AdColony.pause();
    }

    /**
     * AdColony.resume needs a live activity, so resuming is skipped if the activity has been
     * collected.
     */
    public static void onResume() {
        Activity activity = getActivity();
        if (activity != null)
            AdColony.resume(activity);
    }

    private static boolean isInterstitialVideoAdCached() {
        return interstitialAdCached.get();
    }

    private static void showInterstitialVideoAds() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // No zone is passed here; the outcome is reported through adEventListener.
                AdColonyVideoAd ad = new AdColonyVideoAd().withListener(adEventListener);
                ad.show();
            }
        });
    }

    private static boolean isRewardedVideoAdCached() {
        return v4vcAdCached.get();
    }

    private static void showRewardedVideoAds() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The outcome of this ad arrives through the V4VC listener registered in onCreate.
                AdColonyV4VCAd ad = new AdColonyV4VCAd(v4vcZoneID);
                ad.show();
            }
        });
    }

    private static Activity getActivity() {
        return s_activity == null ? null : s_activity.get();
    }

    /**
     * Work for the GL thread is dropped if the activity has already been collected.
     */
    private static void runOnGLThread(Runnable runnable) {
        Activity activity = s_activity.get();
        if (activity != null) {
            AndroidActivityWithGLThread glActivity = (AndroidActivityWithGLThread)activity;
            glActivity.runOnGLThread(runnable);
        }
    }

    private static void runOnUIThread(Runnable runnable) {
        Activity activity = s_activity.get();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * These are implemented in native code, and this class calls them only from the GL thread.
     */
    private static native boolean adColonyVideoAdResult(boolean success);
    private static native boolean adColonyRewardedVideoAdResult(boolean success);

    private static AdColonyAdListener adEventListener = new AdColonyAdListener() {

        public void onAdColonyAdStarted(AdColonyAd ad) {
        }

        /** Reporting whether the video ad was shown **/
        public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
            // Only shown() counts as success. No fill, cancel, skip and not shown all leave it
            // false, and the first check that matches decides the result.
            boolean success = false;
            if(ad.noFill()) {
            }
            else if(ad.canceled()) {
            }
            else if(ad.skipped()) {
            }
            else if(ad.notShown()) {
            }
            else if(ad.shown()) {
                success = true;
            }

            // A final copy lets the anonymous Runnable capture the value.
            final boolean successInGLThread = success;
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    adColonyVideoAdResult(successInGLThread);
                }
            });
        }
    };

    private static AdColonyV4VCListener rewardedAdEventListener = new AdColonyV4VCListener() {

        /**
         * Reporting ad result
         **/
        public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
            // The reward's success flag is read on the callback thread and then passed to native
            // code on the GL thread.
            final boolean successInGLThread = adColonyV4VCReward.success();
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    adColonyRewardedVideoAdResult(successInGLThread);
                }
            });
        }
    };
}
