package com.tencent.mtt.browser.window;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

/**
 * Shows (VISIBLE) or hides (GONE) the status bar over the main activity; the status bar tint
 * follows the window's full-screen flag.
 */
public class SystemBarController
{
	public void setVisibility(int visibility)
	{
		Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
		if (activity == null || activity.getWindow() == null)
			return;
		if (visibility == View.VISIBLE)
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
