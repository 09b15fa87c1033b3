package com.tencent.mtt.video.browser.export.player;

/**
 * Stand-in for the video player engine's (a host program's) play-confirm listener: told the
 * user's answer.
 */
public interface OnPlayConfirmListener
{
}
