/*
 * Stand-in for the AdColony SDK: an interstitial video ad of the first configured zone.
 */
package com.jirbo.adcolony;

public final class AdColonyVideoAd extends AdColonyAd {
    private final String zoneId = AdColony.zoneIds.length > 0 ? AdColony.zoneIds[0] : null;
    private AdColonyAdListener listener;

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        shown = AdColony.takeAd(zoneId);
        if (listener != null) {
            if (shown) {
                listener.onAdColonyAdStarted(this);
            }
            listener.onAdColonyAdAttemptFinished(this);
        }
    }
}
