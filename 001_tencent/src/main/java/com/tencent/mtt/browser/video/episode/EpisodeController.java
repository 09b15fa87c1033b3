package com.tencent.mtt.browser.video.episode;

import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.browser.export.player.ui.VideoMediaAbilityControllerBase;

/**
 * The player's episode ability.
 */
public class EpisodeController extends VideoMediaAbilityControllerBase
{
	public EpisodeController(IH5VideoMediaController controller)
	{
		super(controller);
	}
}
