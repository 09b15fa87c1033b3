package com.tencent.mtt.browser.video.background;

/**
 * Remembers the screen mode a player left when it went into the small window (103), so that the
 * background notification can bring it back to that mode.
 */
public class MediaPlayerReportProxy
{
	private static int sRestoreScreenMode = 101;

	static void onScreenModeChange(int perCreenMode, int newScreeMode)
	{
		if (newScreeMode == 103 && perCreenMode != 103)
			sRestoreScreenMode = perCreenMode;
	}

	public static int getRestoreScreenMode()
	{
		return sRestoreScreenMode;
	}
}
