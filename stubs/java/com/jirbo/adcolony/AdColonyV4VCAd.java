/*
 * Stand-in for the AdColony SDK: a rewarded (V4VC) video ad of one zone. A shown video is watched
 * to the end and rewards the V4VC listeners; when the zone holds no ad the reward fails.
 */
package com.jirbo.adcolony;

public final class AdColonyV4VCAd extends AdColonyAd {
    private final String zoneId;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public void show() {
        shown = AdColony.takeAd(zoneId);
        AdColonyV4VCReward reward = new AdColonyV4VCReward(shown);
        for (AdColonyV4VCListener listener : AdColony.v4vcListeners) {
            listener.onAdColonyV4VCReward(reward);
        }
    }
}
