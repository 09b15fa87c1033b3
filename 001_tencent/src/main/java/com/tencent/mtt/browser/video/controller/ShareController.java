/*
 * Implements the share interface with no members of its own; the constructor keeps no reference to
 * the controller.
 */
package com.tencent.mtt.browser.video.controller;

import com.tencent.mtt.video.browser.export.player.IPlayerShareController;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;

/**
 * The player's share ability.
 */
public class ShareController implements IPlayerShareController
{
	public ShareController(IH5VideoMediaController controller)
	{
	}
}
