package com.tencent.mtt.video.export;

/**
 * Stand-in for the video player engine's (a host program's) feature flags: the browser turns the
 * player's features on and off bit by bit before it creates a player; the stand-in player has no
 * features to turn.
 */
public class FeatureSupport
{
	public void setFeatureFlag(long flags)
	{
	}

	public void clearFeatrueFlag(long flags)
	{
	}
}
