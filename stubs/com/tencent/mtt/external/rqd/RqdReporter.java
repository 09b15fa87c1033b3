package com.tencent.mtt.external.rqd;

import com.tencent.mtt.boot.browser.StartupTask;

/**
 * Stand-in for the RQD crash-reporting SDK (its start at boot): a boot step with nothing to start here.
 */
public class RqdReporter implements StartupTask
{
	private static RqdReporter sInstance = null;

	public static synchronized RqdReporter getInstance()
	{
		if (sInstance == null)
			sInstance = new RqdReporter();
		return sInstance;
	}

	public void load()
	{
	}
}
