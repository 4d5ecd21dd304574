/*
 * Stand-in for the AppLovin SDK, which this build cannot fetch: a loaded ad.
 */
package com.applovin.sdk;

public interface AppLovinAd {
}
