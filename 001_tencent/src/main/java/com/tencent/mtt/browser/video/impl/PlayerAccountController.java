package com.tencent.mtt.browser.video.impl;

import com.tencent.mtt.video.browser.export.player.IPlayerAccountController;

/**
 * The player's view of the user's account.
 */
public class PlayerAccountController implements IPlayerAccountController
{
	public PlayerAccountController()
	{
	}
}
