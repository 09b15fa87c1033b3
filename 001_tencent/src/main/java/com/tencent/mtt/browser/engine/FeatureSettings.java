package com.tencent.mtt.browser.engine;

/**
 * Switches of the app's features. The state cache keeps the home feed's items over a restart.
 */
public class FeatureSettings
{
	public boolean isStateCacheEnabled()
	{
		return true;
	}
}
