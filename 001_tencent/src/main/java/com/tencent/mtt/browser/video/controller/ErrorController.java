/*
 * Implements the error controller interface with no members of its own; the constructor takes the
 * media controller but neither stores nor uses it.
 */
package com.tencent.mtt.browser.video.controller;

import com.tencent.mtt.video.browser.export.player.ui.IH5VideoQbAbilityControllerHolder;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;

/**
 * The player's error handling ability.
 */
public class ErrorController implements IH5VideoQbAbilityControllerHolder.IH5VideoErrorController
{
	public ErrorController(IH5VideoMediaController controller)
	{
	}
}
