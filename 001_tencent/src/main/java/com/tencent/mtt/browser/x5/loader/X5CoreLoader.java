package com.tencent.mtt.browser.x5.loader;

import android.webkit.CookieManager;

import com.tencent.mtt.boot.browser.StartupTask;

/**
 * Loads the web core during boot, so the first page does not wait for it: its cookie store is
 * opened, which starts the core.
 */
public class X5CoreLoader implements StartupTask
{
	private volatile boolean loaded = false;

	public void load()
	{
		if (loaded)
			return;
		CookieManager.getInstance().setAcceptCookie(true);
		loaded = true;
	}
}
