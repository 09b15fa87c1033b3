package com.tencent.mtt.external.addon;

import com.tencent.mtt.boot.browser.StartupTask;

/**
 * Stand-in for the add-on (extension) host (its load at boot): a boot step with nothing to start here.
 */
public class AddonManager implements StartupTask
{
	private static AddonManager sInstance = null;

	public static synchronized AddonManager getInstance()
	{
		if (sInstance == null)
			sInstance = new AddonManager();
		return sInstance;
	}

	public void load()
	{
	}
}
