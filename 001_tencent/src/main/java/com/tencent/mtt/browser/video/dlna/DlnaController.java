/*
 * Adds nothing to the base DLNA ability controller; the constructor passes the player's media
 * controller up, so all behavior is inherited.
 */
package com.tencent.mtt.browser.video.dlna;

import com.tencent.mtt.video.browser.export.player.ui.IH5VideoQbAbilityControllerHolder;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;

/**
 * The player's DLNA (play on a TV) ability.
 */
public class DlnaController extends IH5VideoQbAbilityControllerHolder.VideoMediaDlnaAbilityController
{
	public DlnaController(IH5VideoMediaController controller)
	{
		super(controller);
	}
}
