/*
 * Checks the AppLovin and AdColony bridges in the running app: ads are cached after startup,
 * showing one uses it up and reports to the engine, and AppLovin then loads another. Also covers
 * AppLovin with video off, AdColony with an empty app ID, and ads from zones the bridge was not
 * given. Queries go through ask, which calls them by name and casts the result to Boolean.
 */
package com.dalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;

import org.junit.Test;

public class VideoAdsTest extends GameTest
{
	private static boolean ask(Class<?> bridge, String query) throws Exception
	{
		return (Boolean) call(bridge, query);
	}

	@Test
	public void appLovinInterstitialIsReadyAndShown() throws Exception
	{
		assertTrue(ask(ApplovinBridge.class, "isInterstitialAdCached"));
		// Showing uses up the interstitial, and it is cached again only after a looper pass.
		call(ApplovinBridge.class, "showInterstitialAd");
		assertFalse(ask(ApplovinBridge.class, "isInterstitialAdCached"));
		idle();
		assertTrue(ask(ApplovinBridge.class, "isInterstitialAdCached"));
	}

	@Test
	public void appLovinVideoPlaysReportsAndPreloadsTheNext() throws Exception
	{
		assertTrue(ask(ApplovinBridge.class, "isVideoAdCached"));
		// The result reaches the engine on another thread, so the test waits for it; by then the
		// next video is loaded.
		call(ApplovinBridge.class, "showVideoAds");
		assertFalse(ask(ApplovinBridge.class, "isVideoAdCached"));
		awaitEngine("appLovinVideoAdResult(true)");
		assertTrue(ask(ApplovinBridge.class, "isVideoAdCached"));
	}

	@Test
	public void appLovinWithVideoAdsOffHasNoVideo() throws Exception
	{
		// Starting again with video off leaves no video cached, and showing sends the engine no
		// line beginning with appLovin, even after a wait.
		ApplovinBridge.onCreate(activity, false);
		idle();
		assertFalse(ask(ApplovinBridge.class, "isVideoAdCached"));
		call(ApplovinBridge.class, "showVideoAds");
		Thread.sleep(100);
		idle();
		assertEquals(0, logs("GameEngine").stream().filter(line -> line.startsWith("appLovin")).count());
	}

	@Test
	public void adColonyShowsBothZonesAndReportsToTheEngine() throws Exception
	{
		assertTrue(ask(AdColonyXBridge.class, "isInterstitialVideoAdCached"));
		assertTrue(ask(AdColonyXBridge.class, "isRewardedVideoAdCached"));
		call(AdColonyXBridge.class, "showInterstitialVideoAds");
		awaitEngine("adColonyVideoAdResult(true)");
		call(AdColonyXBridge.class, "showRewardedVideoAds");
		awaitEngine("adColonyRewardedVideoAdResult(true)");

		// MainActivity passes pause and resume on to AdColony, and resume is its latest line.
		controller.pause();
		assertTrue(logs("AdColony").contains("pause"));
		controller.resume();
		assertEquals("resume", logs("AdColony").get(logs("AdColony").size() - 1));
	}

	@Test
	public void adColonyWithNothingToShowReportsFailure() throws Exception
	{
		// With an empty app ID nothing is cached, yet each show still reports false to the engine.
		AdColonyXBridge.onCreate(activity, MainActivity.ADCOLONY_CLIENT_OPTIONS, "", "zone-1", "zone-2");
		idle();
		assertFalse(ask(AdColonyXBridge.class, "isInterstitialVideoAdCached"));
		call(AdColonyXBridge.class, "showInterstitialVideoAds");
		awaitEngine("adColonyVideoAdResult(false)");
		call(AdColonyXBridge.class, "showRewardedVideoAds");
		awaitEngine("adColonyRewardedVideoAdResult(false)");
	}

	@Test
	public void adColonyIgnoresOtherZones() throws Exception
	{
		AdColony.configure(activity, MainActivity.ADCOLONY_CLIENT_OPTIONS, MainActivity.ADCOLONY_APP_ID, "other-zone");
		idle();
		// Showing an ad from a zone the bridge was not given leaves both of the bridge's own zones
		// cached.
		new AdColonyV4VCAd("other-zone").show();
		assertTrue(ask(AdColonyXBridge.class, "isInterstitialVideoAdCached"));
		assertTrue(ask(AdColonyXBridge.class, "isRewardedVideoAdCached"));
	}
}
