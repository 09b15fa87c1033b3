package com.tencent.mtt.browser.push.service;

import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.boot.browser.StartupTask;

/**
 * The browser side of push: started with the session, loaded with the boot tasks, stopped at exit.
 * Messages arrive only while it is started.
 */
public class PushManager implements StartupTask, Shutdownable
{
	private static PushManager sInstance = null;

	private boolean started = false;
	private boolean loaded = false;

	public static synchronized PushManager getInstance()
	{
		if (sInstance == null)
			sInstance = new PushManager();
		return sInstance;
	}

	public synchronized void start()
	{
		started = true;
	}

	public synchronized void load()
	{
		loaded = true;
	}

	public synchronized void shutdown()
	{
		started = false;
	}
}
