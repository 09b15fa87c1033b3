package com.tencent.mtt.browser.video.background;

import android.content.Context;

/**
 * The player env in the video service's process (lite mode), where no browser window is up.
 */
public class LiteVideoEnv extends BaseVideoEnv
{
	public LiteVideoEnv(Context context)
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
