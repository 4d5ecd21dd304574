/*
 * Stand-in for the AppLovin SDK: the reward events of an incentivized ad, which the game does not
 * listen to.
 */
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
