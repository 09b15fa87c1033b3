package com.tencent.mtt.browser.desktop;

import com.tencent.mtt.boot.browser.Shutdownable;

/**
 * The desktop (launcher shortcut) side of the browser; it stops its work while the browser is
 * paused and at exit.
 */
public class DesktopManager implements Shutdownable
{
	private static DesktopManager sInstance = null;

	public static synchronized DesktopManager getInstance()
	{
		if (sInstance == null)
			sInstance = new DesktopManager();
		return sInstance;
	}

	public void onPause()
	{
	}

	public void shutdown()
	{
	}
}
