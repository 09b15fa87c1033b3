package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) episode request, which the episode
 * panels are handed.
 */
public class VideoRequestBoby
{
}
