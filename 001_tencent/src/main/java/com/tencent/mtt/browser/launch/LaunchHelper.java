package com.tencent.mtt.browser.launch;

import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.boot.browser.BootFlags2;

/**
 * First-launch work: marks the install as launched (boot flag 4, read by
 * BrowserLauncher's first-launch test) and records the first-boot guide.
 */
public class LaunchHelper
{
	public static void onFirstLaunch()
	{
		BootFlags2.addFlag(4);
	}

	public static void handleFirstBoot(String from)
	{
		StatManager.getInstance().userBehaviorStatistics(from == null ? "first_boot" : "first_boot_" + from);
	}

	public static void onBootTasksQueued()
	{
	}
}
