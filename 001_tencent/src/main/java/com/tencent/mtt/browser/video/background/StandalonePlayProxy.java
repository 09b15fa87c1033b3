package com.tencent.mtt.browser.video.background;

import android.content.Context;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.video.export.IH5VideoPlayer;
import com.tencent.mtt.video.export.IH5VideoProxy;

/**
 * The page side of a player that plays a video on its own, with no web page behind it (videos
 * played from the video list, other apps and intents).
 */
public class StandalonePlayProxy implements IH5VideoProxy
{
	@Override
	public int getProxyType()
	{
		return 2;
	}

	@Override
	public Context getContext()
	{
		return FunctionWindowManager.getInstance().getContext();
	}

	@Override
	public void onPrepared(int width, int height, int duration)
	{
	}

	@Override
	public void onPlayed()
	{
	}

	@Override
	public void onPaused()
	{
	}

	@Override
	public void onCompletion()
	{
	}

	@Override
	public void onSeekComplete(int t)
	{
	}

	@Override
	public void setScreenMode(int mode)
	{
	}

	@Override
	public void setVideoPlayer(IH5VideoPlayer player)
	{
	}
}
