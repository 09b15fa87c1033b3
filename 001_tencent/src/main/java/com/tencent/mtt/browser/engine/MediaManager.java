package com.tencent.mtt.browser.engine;

import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.video.background.VideoManager;

/**
 * Media of the pages: while the browser is inactive (paused) fullscreen players are left; at exit
 * all players go.
 */
public class MediaManager implements Shutdownable
{
	public void setActive(boolean active)
	{
		if (!active && VideoManager.isInitialized())
			VideoManager.getInstance().exitFullScreenPlayers((byte) 0);
	}

	public void shutdown()
	{
		if (VideoManager.isInitialized())
			VideoManager.getInstance().destroyPlayers();
	}
}
