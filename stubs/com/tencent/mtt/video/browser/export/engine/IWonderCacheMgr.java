package com.tencent.mtt.video.browser.export.engine;

/**
 * Stand-in for the video player engine's (a host program's) cache of downloaded video pieces.
 */
public interface IWonderCacheMgr
{
	/** The user asked to delete the cached video files. */
	void userDeleteCacheFile();
}
