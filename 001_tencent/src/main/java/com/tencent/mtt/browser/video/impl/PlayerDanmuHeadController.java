package com.tencent.mtt.browser.video.impl;

import com.tencent.mtt.video.browser.export.player.IPlayerDanmuHeadController;

/**
 * The user's head picture in the player's danmu (barrage) comments.
 */
public class PlayerDanmuHeadController implements IPlayerDanmuHeadController
{
	public PlayerDanmuHeadController()
	{
	}
}
