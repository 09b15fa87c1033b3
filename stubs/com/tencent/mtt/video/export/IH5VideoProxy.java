package com.tencent.mtt.video.export;

import android.content.Context;

/**
 * Stand-in for the video player engine's (a host program's) proxy: the page side of a player,
 * which hears the player's events.
 */
public interface IH5VideoProxy
{
	enum NetworkState
	{
		CONNECTED, DISCONNECTED
	}

	int getProxyType();

	Context getContext();

	void onPrepared(int width, int height, int duration);

	void onPlayed();

	void onPaused();

	void onCompletion();

	void onSeekComplete(int t);

	void setScreenMode(int mode);

	void setVideoPlayer(IH5VideoPlayer player);
}
