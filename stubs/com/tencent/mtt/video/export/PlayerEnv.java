package com.tencent.mtt.video.export;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the video player engine's (a host program's) platform env: the browser side that
 * rotates the screen, shows the status bar and tracks the activity a player is mounted in. The
 * player calls the screen-mode hooks around each switch.
 */
public abstract class PlayerEnv
{
	public interface PlayerEnvListener
	{
		void onResume(Activity activity);

		void onPause(Activity activity);

		void onDestroy(Activity activity);
	}

	public PlayerEnvListener mPlayerEnvListener;
	public int mCurrentRotateReq = 1;

	public PlayerEnv(Context context)
	{
	}

	public abstract void reqMoveTaskBackground();

	public void onPlayScreenModeChangeBefore(int perCreenMode, int newScreeMode)
	{
	}

	public void onPlayScreenModeChanged(int perCreenMode, int newScreeMode)
	{
	}

	public abstract void reqStatusBar(Activity activity, int stateBar);

	public abstract Activity getVideoMountedActivity();

	public abstract Context getContext();

	public abstract int requestScreen(Activity activity, int perCreenMode, int newScreeMode);
}
