/*
 * Checks that starting MainActivity stores the application context, gives the engine its paths and
 * screen size, and that runOnGLThread runs work on the GLSurfaceView's own thread and not on the
 * main looper's.
 */
package com.dalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MainActivityTest extends GameTest
{
	@Test
	public void startHandsTheEngineItsPathsAndRunsItsCallsOnTheGLThread() throws Exception
	{
		assertEquals(activity.getApplicationContext(), MyApplication.getStaticApplicationContext());
		awaitEngine("setAPKResourcePath(" + activity.getPackageResourcePath() + ")");
		awaitEngine("setDocumentPath(" + activity.getFilesDir().getAbsolutePath() + ")");
		awaitEngine("onCreateFinished(320, 470)");

		AtomicReference<Thread> glThread = new AtomicReference<Thread>();
		// The runnable runs on another thread, so this polls up to 500 times at 10 ms, about five
		// seconds, before checking.
		activity.runOnGLThread(() -> glThread.set(Thread.currentThread()));
		for (int i = 0; i < 500 && glThread.get() == null; i++)
			Thread.sleep(10);
		assertNotEquals(Looper.getMainLooper().getThread(), glThread.get());
		assertTrue(glThread.get().getName().startsWith("GLThread"));
	}
}
