package com.dalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ChartboostTest extends GameTest
{
	@Test
	public void interstitialsAreCachedAskedShownAndClosedByLocation() throws Exception
	{
		// Startup has already cached the "Main Menu" interstitial, so its request line is logged
		// before this test calls anything; showInterstitial with no location uses that location.
		assertTrue(logs("GameEngine").contains("shouldRequestInterstitial(Main Menu)"));
		assertTrue(ChartboostXBridge.hasCachedInterstitial());
		assertTrue(ChartboostXBridge.hasCachedInterstitial("Main Menu"));
		ChartboostXBridge.showInterstitial();
		assertFalse(ChartboostXBridge.hasCachedInterstitial());
		awaitEngine("shouldDisplayInterstitial(Main Menu)");
		awaitEngine("didCloseInterstitial(Main Menu)");
		awaitEngine("didDismissInterstitial(Main Menu)");

		// An uncached location is not loaded on demand: the show fails, and only after
		// cacheInterstitial does a second show succeed.
		ChartboostXBridge.showInterstitial("Level End");
		awaitEngine("didFailToLoadInterstitial(Level End)");
		ChartboostXBridge.cacheInterstitial("Level End");
		awaitEngine("shouldRequestInterstitial(Level End)");
		assertTrue(ChartboostXBridge.hasCachedInterstitial("Level End"));
		ChartboostXBridge.showInterstitial("Level End");
		awaitEngine("didDismissInterstitial(Level End)");
	}

	@Test
	public void moreAppsAreShownOnceCached() throws Exception
	{
		// The first show uses the startup cache and the second fails until cacheMoreApps; clearing
		// the log after idle makes the final await see only the close from the third show.
		ChartboostXBridge.showMoreApps();
		awaitEngine("shouldDisplayMoreApps()");
		awaitEngine("didCloseMoreApps()");
		awaitEngine("didDismissMoreApps()");
		ChartboostXBridge.showMoreApps();
		awaitEngine("didFailToLoadMoreApps()");
		ChartboostXBridge.cacheMoreApps();
		idle();
		ShadowLog.clear();
		ChartboostXBridge.showMoreApps();
		awaitEngine("didCloseMoreApps()");
	}

	@Test
	public void rewardedVideoIsWatchedAndCachedAgain() throws Exception
	{
		assertTrue(ChartboostXBridge.hasCachedRewardVideo());
		ChartboostXBridge.showRewardVideo();
		awaitEngine("didCloseVideoAds(true)");
		assertFalse(ChartboostXBridge.hasCachedRewardVideo());
		// Showing uses up the cached video; it is ready again only after cacheRewardVideo and a
		// looper pass.
		ChartboostXBridge.cacheRewardVideo();
		idle();
		assertTrue(ChartboostXBridge.hasCachedRewardVideo());
	}

	@Test
	public void disabledInterstitialsAndVideosStayHiddenUntilTheTimeHasPassed() throws Exception
	{
		// A one-second disable hides both interstitials and rewarded video, and shows during it
		// log nothing; after 1100 ms the caches report ready again with no new caching call.
		ChartboostXBridge.disableInterstitialForSeconds(1);
		assertFalse(ChartboostXBridge.hasCachedInterstitial());
		assertFalse(ChartboostXBridge.hasCachedInterstitial("Main Menu"));
		assertFalse(ChartboostXBridge.hasCachedRewardVideo());
		ChartboostXBridge.showInterstitial();
		ChartboostXBridge.showInterstitial("Main Menu");
		assertFalse(logs("GameEngine").contains("shouldDisplayInterstitial(Main Menu)"));

		Thread.sleep(1100);
		assertTrue(ChartboostXBridge.hasCachedInterstitial());
		assertTrue(ChartboostXBridge.hasCachedRewardVideo());
	}

	@Test
	public void backClosesAShowingImpressionOtherwiseTheActivity() throws Exception
	{
		ChartboostXBridge.showInterstitial();
		// The first press dismisses the impression without the close callback and keeps the
		// activity; the second reaches Activity.onBackPressed and finishes it.
		activity.onBackPressed();
		awaitEngine("didDismissInterstitial(Main Menu)");
		assertFalse(logs("GameEngine").contains("didCloseInterstitial(Main Menu)"));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesTheSDK()
	{
		// setup already ran create, start and resume, and this adds the other three, giving six
		// SDK calls in lifecycle order.
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logs("Chartboost"));
	}
}
