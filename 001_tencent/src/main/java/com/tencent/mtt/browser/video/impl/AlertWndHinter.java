package com.tencent.mtt.browser.video.impl;

import com.tencent.mtt.video.browser.export.player.ui.IAlertSettingListener;
import com.tencent.mtt.video.browser.export.player.ui.IAlertWndHinter;

/**
 * Hints the player shows in an alert window.
 */
public class AlertWndHinter implements IAlertWndHinter
{
	public AlertWndHinter(IAlertSettingListener listener)
	{
	}
}
