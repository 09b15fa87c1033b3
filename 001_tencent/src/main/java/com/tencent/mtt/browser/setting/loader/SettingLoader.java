package com.tencent.mtt.browser.setting.loader;

import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Last boot step: reads the settings store in full on the boot thread, so later reads on the UI
 * thread find it in memory.
 */
public class SettingLoader implements StartupTask
{
	private static SettingLoader sInstance = null;

	public static synchronized SettingLoader getInstance()
	{
		if (sInstance == null)
			sInstance = new SettingLoader();
		return sInstance;
	}

	public void load()
	{
		BrowserEngine.getInstance().getPublicSettings().getPrefs().getAll();
	}
}
