package com.tencent.mtt.browser.engine;

import java.util.ArrayList;

/**
 * Keeps the views that follow the app's resources (AppResources listeners).
 */
public class ResourceManager
{
	private final ArrayList<AppResources> listeners = new ArrayList<AppResources>();

	public synchronized void addListener(AppResources listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
}
