package com.tencent.mtt.browser.window;

import android.app.Activity;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

/**
 * Lays the main activity's pages out again after what they show changed.
 */
public class PageLayoutManager
{
	private static PageLayoutManager sInstance = null;

	public static synchronized PageLayoutManager getInstance()
	{
		if (sInstance == null)
			sInstance = new PageLayoutManager();
		return sInstance;
	}

	public void relayout()
	{
		Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
		if (activity != null)
			activity.getWindow().getDecorView().requestLayout();
	}
}
