/*
 * Connects the Chartboost SDK to native game code. Static methods forward the activity lifecycle
 * and cache or show interstitials, More Apps pages and rewarded videos, posting the cache and show
 * calls onto the UI thread. A delegate turns SDK callbacks into native calls run on the GL thread
 * and keeps the cached-interstitial flag. onCreate must run first, since it stores the activity
 * and registers the delegate; a time window set by the game can block interstitials.
 */
package com.dalralor;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ChartboostXBridge
{
	private static final String TAG = "ChartboostX";

	/**
	 * Weak so the bridge does not keep a destroyed activity alive; getActivity yields null once it
	 * is collected or before onCreate.
	 */
	private static WeakReference<Activity> s_activity;
	/**
	 * Set true by didCacheInterstitial and false by didDisplayInterstitial; one flag is shared by
	 * every location.
	 */
	private static AtomicBoolean interstitialCached = new AtomicBoolean();
	/**
	 * Wall-clock time in milliseconds until which interstitials are blocked; zero by default, so
	 * they start out allowed.
	 */
	private static AtomicLong disableInterstitialUntil = new AtomicLong();

	public static void onCreate(final Activity activity, String chartboostAppId, String chartAppSignature)
	{
		// runOnGLThread casts the stored activity, so an activity without the GL thread is refused
		// before anything is stored.
		if((activity instanceof AndroidActivityWithGLThread) == false)
		{
			throw new IllegalArgumentException("Must inherit from AndroidActivityWithGLThread");
		}

		s_activity = new WeakReference<Activity>(activity);

		Chartboost.startWithAppId(activity, chartboostAppId, chartAppSignature);
		// s_chartBoostDelegate is initialized when the class loads, before any static method runs,
		// so it is never null when registered here.
		Chartboost.setDelegate(s_chartBoostDelegate);
		Chartboost.onCreate(activity);
	}

	public static void onStart()
	{
		Activity activity = getActivity();

		if(activity != null)
		{
			// Content for the default locations is requested each time the activity starts, right
			// after the SDK is told of the start.
			Chartboost.onStart(activity);
			Chartboost.cacheInterstitial("Main Menu");
			Chartboost.cacheMoreApps("Main Menu");
			Chartboost.cacheRewardedVideo("GItem Store");
		}
	}

	private static Activity getActivity()
	{
		return s_activity == null ? null : s_activity.get();
	}

	public static void onStop()
	{
		Activity activity = getActivity();
		if(activity != null)
		{
			Chartboost.onStop(activity);
		}
	}

	public static void onResume()
	{
		Activity activity = getActivity();
		if(activity != null)
		{
			Chartboost.onResume(activity);
		}
	}

	public static void onPause()
	{
		Activity activity = getActivity();
		if(activity != null)
		{
			Chartboost.onPause(activity);
		}
	}

	public static void onDestroy()
	{
		Activity activity = getActivity();
		if(activity != null)
		{
			Chartboost.onDestroy(activity);
		}
	}

	public static boolean onBackPressed()
	{
		Activity activity = getActivity();
		// Returns false when no activity is held, leaving the back press to the caller; otherwise
		// the SDK decides whether it consumed the press.
		return activity != null ? Chartboost.onBackPressed() : false;
	}

	public static void disableInterstitialForSeconds(int seconds)
	{
		long currentTime = System.currentTimeMillis();
		// For example, 30 seconds at time T gives T + 30000 ms; a later call replaces the window
		// rather than extending it, and 0 ends it once the clock moves on.
		long disableUntilTime = currentTime + (seconds * 1000);
		disableInterstitialUntil.set(disableUntilTime);
	}

	private static boolean isChartboostInterstitialEnabledByGame()
	{
		long disableUntilTime = disableInterstitialUntil.get();
		// Strictly earlier, so with the default of zero interstitials are enabled, and a window
		// ends only once the clock passes its end time.
		return disableUntilTime < System.currentTimeMillis();
	}

	private static void runOnGLThread(Runnable runnable)
	{
		Activity activity = getActivity();
		if(activity != null)
		{
			((AndroidActivityWithGLThread)activity).runOnGLThread(runnable);
		}
	}

	public static void cacheInterstitial()
	{
		Log.v(TAG, "cacheInterstitial() is called...");
		// getActivity() is dereferenced directly, so this needs onCreate to have run and the
		// activity to still be alive; the same holds for the other cache and show methods.
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				Chartboost.cacheInterstitial("Main Menu");
			}
		});
	}

	public static void cacheInterstitial(final String location)
	{
		Log.v(TAG, "cacheInterstitial(\"" + location + "\") is called...");
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				Chartboost.cacheInterstitial(location);
			}
		});
	}

	public static void showInterstitial()
	{
		Log.v(TAG, "showInterstitial() is called...");
		// While the game's window is active the call is only logged and no ad is requested.
		if(!isChartboostInterstitialEnabledByGame())
		{
			Log.w(TAG, "showInterstitial() is called, but chartboost is diabled by game");
		}
		else
		{
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					Chartboost.showInterstitial("Main Menu");
				}
			});
		}
	}

	public static void showInterstitial(final String location)
	{
		Log.v(TAG, "showInterstitial(\"" + location + "\") is called...");
		if(!isChartboostInterstitialEnabledByGame())
		{
			Log.w(TAG, "showInterstitial() is called, but chartboost is diabled by game");
		}
		else
		{
			getActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					Chartboost.showInterstitial(location);
				}
			});
		}
	}

	public static boolean hasCachedInterstitial()
	{
		if(!isChartboostInterstitialEnabledByGame())
		{
			Log.w(TAG, "hasCachedInterstitial() is called, but chartboost is diabled by game");
			return false;
		}
		else
		{
			return interstitialCached.get();
		}
	}

	public static boolean hasCachedInterstitial(String location)
	{
		if(!isChartboostInterstitialEnabledByGame())
		{
			Log.w(TAG, "hasCachedInterstitial() is called, but chartboost is diabled by game");
			return false;
		}
		else
		{
			// location is not consulted; the answer is the single shared flag.
			return interstitialCached.get();
		}
	}

	public static void cacheMoreApps()
	{
		Log.v(TAG, "cacheMoreApps() is called...");
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				Chartboost.cacheMoreApps("Main Menu");
			}
		});
	}

	public static void showMoreApps()
	{
		Log.v(TAG, "showMoreApps() is called...");
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				Chartboost.showMoreApps("Main Menu");
			}
		});
	}

	public static boolean hasCachedRewardVideo()
	{
		// Availability comes from the SDK itself but is still blocked by the interstitial window.
		return !isChartboostInterstitialEnabledByGame() ? false : Chartboost.hasRewardedVideo("GItem Store");
	}

	public static void cacheRewardVideo()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				Chartboost.cacheRewardedVideo("GItem Store");
			}
		});
	}

	public static void showRewardVideo()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				Chartboost.showRewardedVideo("GItem Store");
			}
		});
	}

	/**
	 * Events the game handles are posted to the GL thread before native code is called; the
	 * should* queries run on the SDK's calling thread and return native answers directly.
	 */
	private static ChartboostDelegate s_chartBoostDelegate = new ChartboostDelegate()
	{
		@Override
		public void didCacheInterstitial(String location)
		{
			// Marks an interstitial as ready; cleared again in didDisplayInterstitial.
			interstitialCached.set(true);
		}

		@Override
		public void didCacheMoreApps(String location) { }

		@Override
		public void didCloseInterstitial(final String location)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Qualified with the class name because the delegate declares a method of the
					// same name, which would otherwise hide the native one; the same applies to
					// the similar calls below.
					ChartboostXBridge.didCloseInterstitial(location);
				}
			});
		}

		@Override
		public void didClickInterstitial(final String location)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChartboostXBridge.didClickInterstitial(location);
				}
			});
		}

		@Override
		public void didDismissInterstitial(final String location)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChartboostXBridge.didDismissInterstitial(location);
				}
			});
		}

		@Override
		public void didFailToLoadInterstitial(final String location, CBError.CBImpressionError error)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChartboostXBridge.didFailToLoadInterstitial(location);
				}
			});
		}

		@Override
		public void didDisplayInterstitial(String location)
		{
			// Showing uses up the cached interstitial, so hasCachedInterstitial returns false
			// until the next didCacheInterstitial.
			interstitialCached.set(false);
		}

		@Override
		public void didClickMoreApps(String location)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChartboostXBridge.didClickMoreApps();
				}
			});
		}

		@Override
		public void didCloseMoreApps(String location)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChartboostXBridge.didCloseMoreApps();
				}
			});
		}

		@Override
		public void didDismissMoreApps(String location)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChartboostXBridge.didDismissMoreApps();
				}
			});
		}

		@Override
		public void didDisplayMoreApps(String location) { }

		@Override
		public void didFailToLoadMoreApps(final String location, CBError.CBImpressionError error)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					ChartboostXBridge.didFailToLoadMoreApps();
				}
			});
		}

		@Override
		public boolean shouldDisplayInterstitial(String location)
		{
			// Native code decides synchronously whether the SDK may show the ad at this location.
			return ChartboostXBridge.shouldDisplayInterstitial(location);
		}

		@Override
		public boolean shouldDisplayMoreApps(String location)
		{
			return ChartboostXBridge.shouldDisplayMoreApps();
		}

		@Override
		public boolean shouldRequestInterstitial(String location)
		{
			return ChartboostXBridge.shouldRequestInterstitial(location);
		}

		@Override
		public boolean shouldDisplayRewardedVideo(String location)
		{
			// Rewarded videos are always allowed here; the game's window is applied in
			// hasCachedRewardVideo instead.
			return true;
		}

		@Override
		public void willDisplayVideo(String location) { }

		@Override
		public void didCacheRewardedVideo(String location) { }

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) { }

		@Override
		public void didDismissRewardedVideo(String location) { }

		@Override
		public void didCloseRewardedVideo(String location)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					// A close reports false and a completion reports true; both go through the
					// same native call.
					didCloseVideoAds(false);
				}
			});
		}

		@Override
		public void didClickRewardedVideo(String location) { }

		@Override
		public void didCompleteRewardedVideo(String location, int reward)
		{
			runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					didCloseVideoAds(true);
				}
			});
		}

		@Override
		public void didDisplayRewardedVideo(String location) { }
	};

	/**
	 * Implemented in native code; the should* methods answer the delegate's queries and the did*
	 * methods receive events already moved to the GL thread.
	 */
	private static native boolean shouldDisplayInterstitial(String location);
	private static native boolean shouldRequestInterstitial(String location);
	private static native boolean shouldDisplayLoadingViewForMoreApps();
	private static native boolean shouldDisplayMoreApps();
	private static native boolean shouldRequestMoreApps();
	private static native void didCloseInterstitial(String location);
	private static native void didClickInterstitial(String location);
	private static native void didDismissInterstitial(String location);
	private static native void didCloseMoreApps();
	private static native void didClickMoreApps();
	private static native void didDismissMoreApps();
	private static native void didFailToLoadInterstitial(String location);
	private static native void didFailToLoadMoreApps();
	private static native void didCloseVideoAds(boolean fullyWatched);
	private static native void didCacheInterstitial(String location);
}
