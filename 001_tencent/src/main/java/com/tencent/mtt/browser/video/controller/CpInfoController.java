/*
 * Implements the interface with no members of its own; the constructor ignores its type argument.
 */
package com.tencent.mtt.browser.video.controller;

import com.tencent.mtt.video.browser.export.player.ui.IVideoCpInfoController;

/**
 * The player's content-provider info ability.
 */
public class CpInfoController implements IVideoCpInfoController
{
	public CpInfoController(int type)
	{
	}
}
