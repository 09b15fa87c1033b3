package com.tencent.mtt.browser.engine;

/**
 * Told when the app's resources changed (a skin switch); refresh asks for content to be drawn
 * again at once.
 */
public interface AppResources
{
	void onResourcesChanged(boolean refresh);
}
