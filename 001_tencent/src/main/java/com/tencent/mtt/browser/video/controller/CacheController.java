/*
 * Adds nothing to the base cache ability controller; the constructor only hands the player's media
 * controller up, so all behavior is inherited.
 */
package com.tencent.mtt.browser.video.controller;

import com.tencent.mtt.video.browser.export.player.ui.IH5VideoQbAbilityControllerHolder;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;

/**
 * The player's cache (save for offline) ability.
 */
public class CacheController extends IH5VideoQbAbilityControllerHolder.VideoMediaCacheAbilityController
{
	public CacheController(IH5VideoMediaController controller)
	{
		super(controller);
	}
}
