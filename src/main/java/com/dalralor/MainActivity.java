/*
 * Loads the native "game" library once, when the class is first used, then builds a GLSurfaceView
 * whose renderer does nothing and makes it the content view. onCreate gives the engine the APK
 * path, the files directory and the screen size, then starts the Facebook, Audience Network,
 * AdMob, AppLovin, AdColony and Chartboost bridges with the IDs in the constants. Lifecycle
 * callbacks, saved state, activity results, back presses and low-memory warnings are passed on to
 * the bridges and the engine that take them. runOnGLThread queues work on the view's GL thread.
 */
package com.dalralor;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The launcher activity. It loads the engine, shows its GL view, hands the engine its paths and
 * screen size, starts every bridge and forwards the lifecycle to them.
 */
public class MainActivity extends Activity implements AndroidActivityWithGLThread
{
	/**
	 * Package-visible so the tests can read them: FacebookTest compares against FACEBOOK_APP_ID
	 * and VideoAdsTest reuses the AdColony values, so a change here reaches both.
	 */
	static final String FACEBOOK_APP_ID = "100000000000001";
	static final String AUDIENCE_NETWORK_PLACEMENT_ID = "100000000000001_200000000000001";
	static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000001/0000000001";
	static final String ADCOLONY_CLIENT_OPTIONS = "version:1.0,store:google";
	static final String ADCOLONY_APP_ID = "app0000000000000000001";
	static final String ADCOLONY_INTERSTITIAL_ZONE_ID = "vz0000000000000000001";
	static final String ADCOLONY_V4VC_ZONE_ID = "vz0000000000000000002";
	static final String CHARTBOOST_APP_ID = "000000000000000000000001";
	static final String CHARTBOOST_APP_SIGNATURE = "0000000000000000000000000000000000000001";

	static
	{
		// Runs once per class load, before any instance method, so the library is in place before
		// onCreate reaches the engine.
		System.loadLibrary("game");
	}

	private GLSurfaceView glSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The engine draws through its own natives; the renderer only keeps the GL thread running.
		glSurfaceView = new GLSurfaceView(this);
		// setRenderer may be called only once per view, and it starts the view's GL thread, which
		// runOnGLThread later queues work onto.
		glSurfaceView.setRenderer(new GLSurfaceView.Renderer()
		{
			public void onSurfaceCreated(GL10 gl, EGLConfig config) { }

			public void onSurfaceChanged(GL10 gl, int width, int height) { }

			public void onDrawFrame(GL10 gl) { }
		});
		setContentView(glSurfaceView);

		// The paths are handed over before the engine is told that onCreate has finished.
		EngineCore.setAPKResourcePath(getPackageResourcePath());
		EngineCore.setDocumentPath(getFilesDir().getAbsolutePath());
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The size is in pixels and is read once here, for example 320 by 470 under the test
		// runner.
		EngineCore.onCreateFinished(displayMetrics.widthPixels, displayMetrics.heightPixels);

		AndroidFacebookAPI.onCreate(FACEBOOK_APP_ID, this, savedInstanceState);
		AndroidFacebookAudienceNetwork.onCreate(this, AUDIENCE_NETWORK_PLACEMENT_ID);
		AdmobInterstitial.onCreate(this, ADMOB_AD_UNIT_ID, savedInstanceState);
		// true turns AppLovin video ads on; VideoAdsTest shows that false leaves no video cached.
		ApplovinBridge.onCreate(this, true);
		AdColonyXBridge.onCreate(this, ADCOLONY_CLIENT_OPTIONS, ADCOLONY_APP_ID, ADCOLONY_INTERSTITIAL_ZONE_ID, ADCOLONY_V4VC_ZONE_ID);
		ChartboostXBridge.onCreate(this, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE);
	}

	@Override
	public void runOnGLThread(Runnable runnable)
	{
		// The runnable runs later, on the GL thread, so its effects are not visible to the caller
		// when this returns.
		glSurfaceView.queueEvent(runnable);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ChartboostXBridge.onStart();
	}

	@Override
	protected void onResume()
	{
		// Waits until the pause that a Facebook login caused has completed.
		AndroidFacebookAPI.onResumeBeforeSuperOnResume();
		super.onResume();
		// GLSurfaceView needs the hosting activity to forward onResume and onPause to it.
		glSurfaceView.onResume();
		EngineCore.setResumeFlag();
		AndroidFacebookAPI.onResume();
		AdColonyXBridge.onResume();
		ChartboostXBridge.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		glSurfaceView.onPause();
		EngineCore.onActivityPause();
		AdColonyXBridge.onPause();
		ChartboostXBridge.onPause();
		AndroidFacebookAPI.onPause();
		// Stays last, after every other bridge has paused, because onResumeBeforeSuperOnResume
		// waits for this step.
		AndroidFacebookAPI.onPauseCompleted();
	}

	@Override
	protected void onStop()
	{
		// Chartboost hears onStop and onDestroy before super but onStart after it; ChartboostTest
		// expects its calls in lifecycle order.
		ChartboostXBridge.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		ChartboostXBridge.onDestroy();
		AndroidFacebookAudienceNetwork.onDestroy();
		AndroidFacebookAPI.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Runs after super, so Facebook's state lands in the Bundle that onCreate later receives
		// as savedInstanceState.
		AndroidFacebookAPI.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The results of the dialogs the Facebook bridge starts come back only through here;
		// FacebookTest answers every dialog this way.
		AndroidFacebookAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// A showing Chartboost impression takes the back press first.
		if (!ChartboostXBridge.onBackPressed())
		{
			// Reached only when Chartboost had nothing showing; the first back press dismisses an
			// impression and the second finishes the activity.
			super.onBackPressed();
		}
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		EngineCore.onLowMemory();
	}
}
