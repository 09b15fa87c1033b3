package com.tencent.mtt.video.export;

/**
 * Stand-in for the video player engine's (a host program's) feature flags: the browser turns the
 * player's features on and off bit by bit before it creates a player.
 */
public class FeatureSupport
{
	private long mFlags = 0;

	public void setFeatureFlag(long flags)
	{
		mFlags |= flags;
	}

	public void clearFeatrueFlag(long flags)
	{
		mFlags &= ~flags;
	}

	public boolean support(long flag)
	{
		return (mFlags & flag) == flag;
	}
}
