package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) episode request: the drama whose
 * episodes a panel shows.
 */
public class VideoRequestBoby
{
	public String mDramaId;
}
