package com.tencent.mtt.video.export;

/**
 * Stand-in for the video player engine's (a host program's) player as a web page in another
 * process drives it.
 */
public interface IX5VideoPlayer extends IH5VideoPlayer
{
	boolean renderRelease();

	void doExitPlay(boolean fromUser);

	void unmountProxy();

	String getPlayerId();
}
