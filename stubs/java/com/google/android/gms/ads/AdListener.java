/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which this build cannot fetch: the interstitial
 * ad events, with empty defaults.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }

    public void onAdFailedToLoad(int errorCode) { }

    public void onAdLeftApplication() { }

    public void onAdLoaded() { }

    public void onAdOpened() { }
}
