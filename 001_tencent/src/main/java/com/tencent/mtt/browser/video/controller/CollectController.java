package com.tencent.mtt.browser.video.controller;

import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;

/**
 * The player's collect (follow the video) ability.
 */
public class CollectController extends VideoMediaAbilityControllerBase
{
	public CollectController(IH5VideoMediaController controller)
	{
		super(controller);
	}
}
