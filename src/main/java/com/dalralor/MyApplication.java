package com.dalralor;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the static helpers in EngineCore, which the engine calls
 * without one.
 */
public class MyApplication extends Application
{
	private static Context staticApplicationContext;

	@Override
	public void onCreate()
	{
		super.onCreate();
		staticApplicationContext = getApplicationContext();
	}

	public static Context getStaticApplicationContext()
	{
		return staticApplicationContext;
	}
}
