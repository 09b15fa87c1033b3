package com.tencent.mtt.browser.multiwindow;

import android.app.Activity;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;

/**
 * Whether the app shares the screen with another app (Android's multi-window mode).
 */
public class AppResources
{
	/** 1 while the current activity is in multi-window mode, else 0. */
	public static int getMultiWindowState()
	{
		Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
		return activity != null && activity.isInMultiWindowMode() ? 1 : 0;
	}
}
