package com.tencent.mtt.browser;

/**
 * A holder of app resources that can be loaded ahead of use (StartupLoader's background tasks)
 * and released again.
 */
public interface AppResources
{
	void releaseResources();

	default void preload()
	{
	}
}
