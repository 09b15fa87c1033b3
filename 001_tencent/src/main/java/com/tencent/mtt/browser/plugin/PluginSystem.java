package com.tencent.mtt.browser.plugin;

import android.os.IBinder;

/**
 * The host side of the plug-ins: plug-ins loaded into this process reach the host's plug-in
 * services through the local binder set here instead of binding to the service.
 */
public class PluginSystem
{
	public synchronized void setLocalPluginServiceImpl(IBinder binder)
	{
	}
}
