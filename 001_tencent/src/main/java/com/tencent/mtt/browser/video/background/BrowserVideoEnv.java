/*
 * Runs the base env's screen-mode handling first, then passes the old and new modes to
 * MediaPlayerReportProxy, which remembers the mode left on entering 103.
 */
package com.tencent.mtt.browser.video.background;

import android.content.Context;

/**
 * The player env inside the browser's own process.
 */
public class BrowserVideoEnv extends BaseVideoEnv
{
	public BrowserVideoEnv(Context context)
	{
		super(context);
	}

	@Override
	public void onPlayScreenModeChangeBefore(int perCreenMode, int newScreeMode)
	{
		super.onPlayScreenModeChangeBefore(perCreenMode, newScreeMode);
		MediaPlayerReportProxy.onScreenModeChange(perCreenMode, newScreeMode);
	}
}
