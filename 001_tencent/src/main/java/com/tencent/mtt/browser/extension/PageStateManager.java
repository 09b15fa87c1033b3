package com.tencent.mtt.browser.extension;

/**
 * State flags of the browser page (128: the screen is in landscape).
 */
public class PageStateManager
{
	private static PageStateManager sInstance = null;

	private int stateFlags = 0;

	public static synchronized PageStateManager getInstance()
	{
		if (sInstance == null)
			sInstance = new PageStateManager();
		return sInstance;
	}

	public void addStateFlag(int flag)
	{
		stateFlags |= flag;
	}

	public void removeStateFlag(int flag)
	{
		stateFlags &= ~flag;
	}
}
