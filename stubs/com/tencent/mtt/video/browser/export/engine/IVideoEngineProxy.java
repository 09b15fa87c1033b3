package com.tencent.mtt.video.browser.export.engine;

/**
 * Stand-in for the video player engine's (a host program's) call-back into the browser: told
 * the number of players each time a player is created or removed.
 */
public interface IVideoEngineProxy
{
	void onPlayerCountChanged(int count);
}
