package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) listener of the followed videos'
 * update check: told when the check is over, and whether it found new episodes.
 */
public interface ICheckVideoPushListener
{
	void onCheckVideoPushComplete(boolean newPush);
}
