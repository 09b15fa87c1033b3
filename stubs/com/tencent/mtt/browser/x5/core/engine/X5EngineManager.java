package com.tencent.mtt.browser.x5.core.engine;

import com.tencent.mtt.boot.browser.Shutdownable;

/**
 * Stand-in for the X5 web engine's manager (the engine is a separate host program): it only keeps
 * whether the engine is held; web pages use Android's WebView.
 */
public class X5EngineManager implements Shutdownable
{
	private static X5EngineManager sInstance = null;

	private boolean released = false;

	public static synchronized X5EngineManager getInstance()
	{
		if (sInstance == null)
			sInstance = new X5EngineManager();
		return sInstance;
	}

	public void release()
	{
		released = true;
	}

	public void shutdown()
	{
		released = true;
	}
}
