package com.tencent.smtt.export.internal.utils;

/**
 * Stand-in for the X5 web engine's core check: the app runs on Android's WebView, never on the
 * engine's Chromium core.
 */
public class ChromiumUtil
{
	public static boolean getIsUseChromium()
	{
		return false;
	}
}
