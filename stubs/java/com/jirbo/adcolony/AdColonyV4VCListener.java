/*
 * Stand-in for the AdColony SDK: a rewarded video's reward.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
