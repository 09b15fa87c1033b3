package com.tencent.mtt.browser.window;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

/**
 * The browser's windows as the main activity shows them.
 */
public class BrowserWindowManager
{
	/** The browser window shown in the current activity, or null when none is shown. */
	public BrowserWindow getCurrentWindow()
	{
		Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
		if (activity == null || activity.getWindow() == null)
			return null;
		return findWindow(activity.getWindow().getDecorView());
	}

	private static BrowserWindow findWindow(View view)
	{
		if (view instanceof BrowserWindow)
			return (BrowserWindow) view;
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				BrowserWindow window = findWindow(group.getChildAt(i));
				if (window != null)
					return window;
			}
		}
		return null;
	}
}
