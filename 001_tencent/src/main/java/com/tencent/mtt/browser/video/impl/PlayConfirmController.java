/*
 * Implements the confirm interface with no members of its own; the constructor neither stores nor
 * calls the given listener.
 */
package com.tencent.mtt.browser.video.impl;

import com.tencent.mtt.video.browser.export.player.IPlayConfirmController;
import com.tencent.mtt.video.browser.export.player.OnPlayConfirmListener;

/**
 * Asks the user before playing.
 */
public class PlayConfirmController implements IPlayConfirmController
{
	public PlayConfirmController(OnPlayConfirmListener listener)
	{
	}
}
