package com.dalralor;

/**
 * Implemented by the activity that hosts the engine's GL view. The bridges post engine callbacks
 * through it so that they run on the GL thread.
 */
public interface AndroidActivityWithGLThread
{
	void runOnGLThread(Runnable runnable);
}
