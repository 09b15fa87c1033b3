package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) visit record: one row of
 * video_drama_visit.
 */
public class H5VideoVisitInfo
{
	public String mVideoId;
	public int mCurrentSubId;
}
