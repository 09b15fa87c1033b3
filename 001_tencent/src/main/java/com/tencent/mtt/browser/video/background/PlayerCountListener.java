package com.tencent.mtt.browser.video.background;

/**
 * Told the number of video players each time one is created or removed.
 */
public interface PlayerCountListener
{
	void onPlayerCountChanged(int count);
}
