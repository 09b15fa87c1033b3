package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) live data observer: told when live
 * channel data has arrived (1 the classes, 2 the channels of a class).
 */
public interface IVideoLiveDataCompleteObserver
{
	void onVideoLiveDataComplete(int type);
}
