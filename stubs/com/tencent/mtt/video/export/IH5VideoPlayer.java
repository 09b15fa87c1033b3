package com.tencent.mtt.video.export;

/**
 * Stand-in for the video player engine's (a host program's) player: screen modes are 101 (in
 * page), 102 (full screen), 103 (small window), 104 and 105 (other full-screen forms).
 */
public interface IH5VideoPlayer
{
	void play(H5VideoInfo info, int from);

	void pause(int state);

	void seek(int position);

	void active();

	void deactive();

	int getScreenMode();

	void switchScreen(int mode);

	boolean isVideoPlaying();
}
