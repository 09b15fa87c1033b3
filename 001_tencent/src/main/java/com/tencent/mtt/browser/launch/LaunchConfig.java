package com.tencent.mtt.browser.launch;

/**
 * Launch options of this build. The first-boot guide is on.
 */
public class LaunchConfig
{
	private static boolean disabled = false;

	public static boolean isDisabled()
	{
		return disabled;
	}
}
