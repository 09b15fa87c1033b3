package com.tencent.mtt.video.browser.export.player;

/**
 * Stand-in for the video player engine's (a host program's) IPlayerAccountController: a browser-side helper the
 * player asks for.
 */
public interface IPlayerAccountController
{
}
