package com.tencent.mtt.video.browser.export.player;

/**
 * Stand-in for the video player engine's (a host program's) audio-only player.
 */
public interface IMusicPlayer
{
}
