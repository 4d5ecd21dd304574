/*
 * Stand-in for the AdColony SDK: the reward of a rewarded video.
 */
package com.jirbo.adcolony;

public final class AdColonyV4VCReward {
    private final boolean success;

    AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
