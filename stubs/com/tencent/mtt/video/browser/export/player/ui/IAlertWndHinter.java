package com.tencent.mtt.video.browser.export.player.ui;

/**
 * Stand-in for the video player engine's (a host program's) IAlertWndHinter: a player UI part the
 * browser's ability controllers work with.
 */
public interface IAlertWndHinter
{
}
