package com.tencent.mtt.browser.push.service;

import android.content.Context;
import android.content.Intent;

import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The browser side of push: started with the session, loaded with the boot tasks, stopped at exit.
 * Messages arrive only while it is started.
 */
public class PushManager implements StartupTask, Shutdownable
{
	private static PushManager sInstance = null;

	private boolean started = false;
	private boolean loaded = false;

	public static synchronized PushManager getInstance()
	{
		if (sInstance == null)
			sInstance = new PushManager();
		return sInstance;
	}

	/** Starting it with the session also brings up the resident notification (its receiver checks the setting). */
	public synchronized void start()
	{
		started = true;
		Context context = BrowserEngine.getInstance().getContext();
		Intent intent = new Intent("com.tencent.QQBrowser.action.residentnotification.show");
		intent.setPackage(context.getPackageName());
		intent.putExtra("key", true);
		context.sendBroadcast(intent);
	}

	public synchronized void load()
	{
		loaded = true;
	}

	public synchronized void shutdown()
	{
		started = false;
	}
}
