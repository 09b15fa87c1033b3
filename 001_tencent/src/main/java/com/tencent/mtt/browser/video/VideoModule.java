package com.tencent.mtt.browser.video;

/**
 * The browser's video functions that other parts reach through BrowserEngine.
 */
public class VideoModule
{
	private VideoTaskHelper videoTaskHelper;

	public synchronized VideoTaskHelper getVideoTaskHelper()
	{
		if (videoTaskHelper == null)
			videoTaskHelper = new VideoTaskHelper();
		return videoTaskHelper;
	}
}
