/*
 * Bridges the AppLovin SDK to native game code for interstitial and rewarded video ads. onCreate
 * must run first: it stores the activity weakly, initializes the SDK and, when video ads are
 * enabled, creates and preloads the rewarded ad. One shared load listener keeps videoAdCached in
 * step with the SDK. After a video plays, the watched result goes to native code on the GL thread
 * and the next ad is preloaded.
 */
package com.dalralor;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplovinBridge
{
	private static final String TAG = "ApplovinBridge";
	private static WeakReference<Activity> s_activity;
	/**
	 * Set only by onCreate; while false, isVideoAdCached reports false and showVideoAds does
	 * nothing.
	 */
	private static boolean ENABLE_VIDEO_ADS = false;
	/**
	 * Written by the load listener and the display callbacks and read by isVideoAdCached; an
	 * AtomicBoolean makes each write visible to the thread that reads it.
	 */
	private static AtomicBoolean videoAdCached = new AtomicBoolean();
	private static AppLovinIncentivizedInterstitial videoAd;
	/**
	 * One listener is reused for every preload, so each load success sets the flag true and each
	 * failure sets it false.
	 */
	private static AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener()
	{
		@Override
		public void adReceived(AppLovinAd ad)
		{
			Log.i(TAG, "Applovin Video Ad cached");
			videoAdCached.set(true);
		}

		@Override
		public void failedToReceiveAd(int errorCode)
		{
			Log.i(TAG, "Applovin Video Ad NOT cached");
			videoAdCached.set(false);
		}
	};

	public static void onCreate(final Activity activity, boolean enableVideoAd)
	{
		// The thread helpers below cast the stored activity to AndroidActivityWithGLThread, so any
		// other activity is refused before anything is stored.
		if((activity instanceof AndroidActivityWithGLThread) == false)
		{
			throw new IllegalArgumentException("Must inherit from AndroidActivityWithGLThread");
		}

		ENABLE_VIDEO_ADS = enableVideoAd;
		s_activity = new WeakReference<Activity>(activity);

		AppLovinSdk.initializeSdk(activity);
		// Cleared before createVideoAd, so only a load reported after this call marks an ad as
		// ready.
		videoAdCached.set(false);

		if(ENABLE_VIDEO_ADS)
		{
			createVideoAd();
		}
	}

	private static boolean isInterstitialAdCached()
	{
		final AppLovinSdk instance = AppLovinSdk.getInstance(getActivity());
		instance.hasCriticalErrors();
		// Readiness is asked of the SDK on every call rather than tracked in a field as the video
		// ad is.
		final boolean ready = AppLovinInterstitialAd.isAdReadyToDisplay(getActivity());

		return ready;
	}

	private static void showInterstitialAd()
	{
		runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				AppLovinInterstitialAd.show(getActivity());
			}
		});
	}

	private static boolean isVideoAdCached()
	{
		if(ENABLE_VIDEO_ADS == false || videoAd == null)
		{
			return false;
		}

		return videoAdCached.get();
	}

	private static void showVideoAds()
	{
		if(ENABLE_VIDEO_ADS == false || videoAd == null)
		{
			return;
		}

		// The ad is shown on the UI thread; the callbacks below move the result back to the GL
		// thread.
		runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				videoAd.show(getActivity(), null, new AppLovinAdVideoPlaybackListener()
				{
					@Override
					public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, final boolean fullyWatched)
					{
						// Report the result on the GL thread
						runOnGLThread(new Runnable()
						{
							@Override
							public void run()
							{
								appLovinVideoAdResult(fullyWatched);
							}
						});

						// Reset the cached flag and preload the next ad
						videoAdCached.set(false);
						videoAd.preload(appLovinAdLoadListener);
					}

					@Override
					public void videoPlaybackBegan(AppLovinAd ad) { }
				}, new AppLovinAdDisplayListener()
				{
					@Override
					public void adDisplayed(AppLovinAd ad) { }

					@Override
					public void adHidden(AppLovinAd ad)
					{
						// Closing the ad also clears the flag and starts loading a replacement, so
						// isVideoAdCached stays false until adReceived fires again.
						videoAdCached.set(false);
						videoAd.preload(appLovinAdLoadListener);
					}
				});
			}
		});
	}

	private static void createVideoAd()
	{
		Activity activity = getActivity();
		videoAd = AppLovinIncentivizedInterstitial.create(activity);
		videoAd.preload(appLovinAdLoadListener);
	}

	private static Activity getActivity()
	{
		// Returns null before onCreate or once the activity has been garbage collected.
		return s_activity == null ? null : s_activity.get();
	}

	private static void runOnGLThread(Runnable runnable)
	{
		// Calls are dropped when the activity is gone; this reads s_activity directly, so it
		// relies on onCreate having run.
		Activity activity = s_activity.get();
		if(activity != null)
		{
			((AndroidActivityWithGLThread)activity).runOnGLThread(runnable);
		}
	}

	private static void runOnUIThread(Runnable runnable)
	{
		Activity activity = s_activity.get();
		if(activity != null)
		{
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * Implemented in native code; receives whether the rewarded video was watched to the end.
	 */
	private static native boolean appLovinVideoAdResult(boolean fullyWatched);
}
