package com.tencent.mtt.browser.video.livechannel;

import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;

/**
 * The player's live channel ability.
 */
public class LiveController extends VideoMediaAbilityControllerBase implements LiveChannelCallback
{
	public LiveController(IH5VideoMediaController controller)
	{
		super(controller);
	}

	@Override
	public void onChannelChanged()
	{
	}
}
