package com.tencent.mtt.external.beacon;

import com.tencent.mtt.boot.browser.StartupTask;

/**
 * Stand-in for the Beacon event-reporting SDK (its start at boot): a boot step with nothing to start here.
 */
public class BeaconManager implements StartupTask
{
	private static BeaconManager sInstance = null;

	public static synchronized BeaconManager getInstance()
	{
		if (sInstance == null)
			sInstance = new BeaconManager();
		return sInstance;
	}

	public void load()
	{
	}
}
