/*
 * Stand-in for the AppLovin SDK's incentivized (rewarded video) ad. A preload finishes on the
 * main looper. Showing a preloaded ad displays it, plays the video to the end, hides it and uses
 * it up; showing without one does nothing.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public final class AppLovinIncentivizedInterstitial {
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial() { }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener loadListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = new AppLovinAd() { };
            loadListener.adReceived(ad);
        });
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener) {
        AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        displayListener.adDisplayed(shown);
        playbackListener.videoPlaybackBegan(shown);
        playbackListener.videoPlaybackEnded(shown, 100, true);
        displayListener.adHidden(shown);
    }
}
