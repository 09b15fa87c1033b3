package com.tencent.mtt.boot.report;

import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.x86.MttApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how long the boot took, from the application's start to the session start, once per
 * run.
 */
public class BootReporter
{
	private static BootReporter sInstance = null;

	private boolean reported = false;

	public static synchronized BootReporter getInstance()
	{
		if (sInstance == null)
			sInstance = new BootReporter();
		return sInstance;
	}

	public synchronized void report()
	{
		if (reported)
			return;
		reported = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("cost", String.valueOf(System.currentTimeMillis() - MttApplication.sBootStartTime));
		StatManager.getInstance().reportEvent("boot_time", params);
	}
}
