package com.tencent.mtt.video.browser.export.player.ui;

/**
 * Stand-in for the video player engine's (a host program's) base of the browser's ability
 * controllers: each works on one player's media controller.
 */
public abstract class VideoMediaAbilityControllerBase
{
	protected final IH5VideoMediaController mController;

	public VideoMediaAbilityControllerBase(IH5VideoMediaController controller)
	{
		mController = controller;
	}

	/** The player's button of this ability was tapped. */
	public void onAbilityClick()
	{
	}

	/** The player is gone. */
	public void onPlayerExit()
	{
	}
}
