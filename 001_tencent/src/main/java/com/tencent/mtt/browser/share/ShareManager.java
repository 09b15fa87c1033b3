/*
 * Keeps one lazily created instance that passes device-logout, page-notify and cached-message
 * calls, plus loader and shutter requests, to a fixed plug-in part. It also answers whether
 * certain packages are installed by asking the package manager. It keeps a list of share-state
 * listeners: adding a listener and sending a result both lock the list, and results go to a copy
 * of it.
 */
package com.tencent.mtt.browser.share;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.boot.browser.StartupTask;

/**
 * The app's entry to sharing. While no share plug-in is loaded its plug-in part is NullShare:
 * device and page messages are dropped, and there is no loader or shutter.
 */
public class ShareManager
{
	private static ShareManager sInstance = null;

	/**
	 * Final and set here, so every forwarding method reaches the same object and never sees null.
	 */
	private final IShare share = new NullShare();

	private final java.util.ArrayList<ShareStateListener> shareStateListeners = new java.util.ArrayList<ShareStateListener>();

	/**
	 * Synchronized so that two threads calling this at once cannot create two instances.
	 */
	public static synchronized ShareManager getInstance()
	{
		if (sInstance == null)
			sInstance = new ShareManager();
		return sInstance;
	}

	public void deviceLogoutDialog(int deviceId)
	{
		share.deviceLogoutDialog(deviceId);
	}

	public void handleSharePageNotify(Bundle bundle)
	{
		share.handleSharePageNotify(bundle);
	}

	public void handlerFastSpreadExtraIntent(Intent intent)
	{
	}

	public void checkCachePageMsgs()
	{
		share.checkCachePageMsgs();
	}

	public void exidWebBind()
	{
	}

	public Shutdownable getShutter()
	{
		return share.getShutter();
	}

	public StartupTask getLoader()
	{
		return share.getLoader();
	}

	public boolean isSupportQZone(int from)
	{
		// The argument is not read; the result is true when either package is installed.
		return isInstalled("com.qzone") || isInstalled("com.tencent.mobileqq");
	}

	public boolean isSupportQQ(int from, String url, int type)
	{
		return isInstalled("com.tencent.mobileqq");
	}

	public boolean isSupporWx()
	{
		return isInstalled("com.tencent.mm");
	}

	/**
	 * getPackageInfo throws when the package is absent, and any exception gives false, including
	 * one from a missing engine context.
	 */
	private static boolean isInstalled(String pkg)
	{
		try
		{
			com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getContext().getPackageManager().getPackageInfo(pkg, 0);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void addShareStateListener(ShareStateListener listener)
	{
		synchronized (shareStateListeners)
		{
			// Null and duplicate listeners are skipped, so each registered listener hears a given
			// result once.
			if (listener != null && !shareStateListeners.contains(listener))
				shareStateListeners.add(listener);
		}
	}

	/** A share finished: result 0 is success; type is the target (1 WeChat chat, 8 timeline). */
	public void onShareResult(int result, int type)
	{
		java.util.ArrayList<ShareStateListener> listeners;
		synchronized (shareStateListeners)
		{
			// The copy is taken under the lock so that listeners run outside it and may add
			// listeners without disturbing the loop.
			listeners = new java.util.ArrayList<ShareStateListener>(shareStateListeners);
		}
		for (ShareStateListener listener : listeners)
			listener.onShareFinished(result, type);
	}
}
