package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) view of the browser's video WUP
 * resolver, which the data manager asks for server data.
 */
public interface IVideoWupResolver
{
}
