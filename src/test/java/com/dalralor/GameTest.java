package com.dalralor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, through MainActivity, and reads what the engine stand-in logs.
 */
@RunWith(GameTestRunner.class)
public abstract class GameTest
{
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startApp()
	{
		ShadowLog.clear();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	@After
	public void stopApp()
	{
		controller.close();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** Runs the main looper until the engine has logged the line, which may come from other threads. */
	protected static void awaitEngine(String line) throws InterruptedException
	{
		for (int i = 0; i < 500; i++)
		{
			idle();
			if (logs("GameEngine").contains(line))
				return;
			Thread.sleep(10);
		}
		fail("The engine never logged " + line + "; it logged " + logs("GameEngine"));
	}

	/** Calls a static method, private ones too, as the engine does through JNI. */
	protected static Object call(Class<?> type, String name, Object... args) throws Exception
	{
		for (Method method : type.getDeclaredMethods())
		{
			if (method.getName().equals(name) && method.getParameterCount() == args.length)
			{
				method.setAccessible(true);
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
