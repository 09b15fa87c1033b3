/*
 * Starts and stops one service of the browser's own package by class name, using the engine's
 * context; the started flag turns a repeated start or shutdown into a no-op.
 */
package com.tencent.mtt.browser.engine;

import android.content.Context;
import android.content.Intent;

import com.tencent.mtt.boot.browser.Shutdownable;

/**
 * Starts the browser's main service with the session and stops it at exit.
 */
public class ServiceManager implements Shutdownable
{
	private boolean started = false;

	public void start()
	{
		if (started)
			return;
		Context context = BrowserEngine.getInstance().getContext();
		context.startService(new Intent().setClassName(context, "com.tencent.mtt.x86.BrowserService"));
		// Set only after startService returns, so a call that throws leaves it false and the next
		// start tries again.
		started = true;
	}

	public void shutdown()
	{
		if (!started)
			return;
		Context context = BrowserEngine.getInstance().getContext();
		context.stopService(new Intent().setClassName(context, "com.tencent.mtt.x86.BrowserService"));
		started = false;
	}
}
