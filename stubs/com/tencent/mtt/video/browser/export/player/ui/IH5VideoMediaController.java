package com.tencent.mtt.video.browser.export.player.ui;

/**
 * Stand-in for the video player engine's (a host program's) IH5VideoMediaController: a player UI part the
 * browser's ability controllers work with.
 */
public interface IH5VideoMediaController
{
	/** The activity the player was made in. */
	android.content.Context getContext();

	/** The playing video's page and its video address. */
	String getWebUrl();

	String getVideoUrl();

	/** -1 when no live channel class has been chosen. */
	int getCurrentClassifyId();

	void setCurrentClassifyId(int classifyId);

	/** -1 when no live channel has been played. */
	long getCurrentLiveId();

	void setCurrentLiveID(long liveId);

	/** Plays the live channel of the info and records its class and id. */
	void playLive(com.tencent.mtt.video.export.H5VideoInfo info);
}
