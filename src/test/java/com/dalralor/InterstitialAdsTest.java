/*
 * Checks the AdMob and Audience Network interstitial bridges in the running app. Each has an ad
 * loaded after startup, shows it, reloads once it closes, honours a timed disable, and retries
 * after an empty ID fails to load. Audience Network's queries are reached through GameTest.call.
 */
package com.dalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class InterstitialAdsTest extends GameTest
{
	private static boolean audienceNetworkLoaded() throws Exception
	{
		return (Boolean) call(AndroidFacebookAudienceNetwork.class, "isInterstitialLoaded");
	}

	@Test
	public void admobLoadsDisplaysAndReloadsAfterClose()
	{
		assertTrue(AdmobInterstitial.isInterstitialLoaded());
		// Showing runs to the end before this returns, logging opened and closed, but the reload
		// waits for the next looper pass, so the check gives false and then true after idle.
		AdmobInterstitial.displayInterstitial();
		assertEquals(Arrays.asList("Admob interstitial loaded", "Admob interstitial opened", "Admob interstitial closed"),
				logs("AdmobInterstitial"));
		assertFalse(AdmobInterstitial.isInterstitialLoaded());
		idle();
		assertTrue(AdmobInterstitial.isInterstitialLoaded());
	}

	@Test
	public void audienceNetworkLoadsDisplaysReloadsOnDismissAndIsDestroyed() throws Exception
	{
		assertTrue(audienceNetworkLoaded());
		call(AndroidFacebookAudienceNetwork.class, "displayInterstitial");
		assertTrue(logs("AudienceNetworkBridge").containsAll(Arrays.asList("Interstitial Displayed", "Interstitial Dismissed")));
		assertFalse(audienceNetworkLoaded());
		idle();
		assertTrue(audienceNetworkLoaded());

		// The test device hash reaches the SDK, whose first log line names it.
		AndroidFacebookAudienceNetwork.addTestDevice("test-device-hash");
		assertTrue(logs("FBAudienceNetwork").get(0).contains("test-device-hash"));

		// After onDestroy, showing does nothing, so "Interstitial Displayed" is still counted
		// once.
		AndroidFacebookAudienceNetwork.onDestroy();
		call(AndroidFacebookAudienceNetwork.class, "displayInterstitial");
		assertEquals(1, logs("AudienceNetworkBridge").stream().filter("Interstitial Displayed"::equals).count());
	}

	@Test
	public void disabledInterstitialsAreNeitherLoadedNorShownUntilTheTimeHasPassed() throws Exception
	{
		// For one second both bridges report no ad and show nothing; after 1100 ms they report
		// loaded with no reload call.
		AdmobInterstitial.disableInterstitialForSeconds(1);
		AndroidFacebookAudienceNetwork.disableInterstitialForSeconds(1);
		assertFalse(AdmobInterstitial.isInterstitialLoaded());
		assertFalse(audienceNetworkLoaded());
		AdmobInterstitial.displayInterstitial();
		call(AndroidFacebookAudienceNetwork.class, "displayInterstitial");
		assertFalse(logs("AdmobInterstitial").contains("Admob interstitial opened"));
		assertFalse(logs("AudienceNetworkBridge").contains("Interstitial Displayed"));

		Thread.sleep(1100);
		assertTrue(AdmobInterstitial.isInterstitialLoaded());
		assertTrue(audienceNetworkLoaded());
	}

	@Test
	public void anEmptyIDFailsToLoad() throws Exception
	{
		// Starting again with an empty ID replaces the startup ad, and the load fails for both.
		AdmobInterstitial.onCreate(activity, "", null);
		AndroidFacebookAudienceNetwork.onCreate(activity, "");
		idle();
		assertFalse(AdmobInterstitial.isInterstitialLoaded());
		assertFalse(audienceNetworkLoaded());
		assertTrue(logs("AdmobInterstitial").contains("Admob interstitial failed to load"));
		assertTrue(logs("AudienceNetworkBridge").contains("Interstitial ad failed to load: No fill"));

		// A failed load is tried again later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Moving the looper clock 30 seconds gives exactly one retry each, so two failure lines.
		assertEquals(2, logs("AdmobInterstitial").stream().filter("Admob interstitial failed to load"::equals).count());
		assertEquals(2, logs("AudienceNetworkBridge").stream().filter("Interstitial ad failed to load: No fill"::equals).count());
	}
}
