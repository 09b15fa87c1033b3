package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) history entry: the drama and the
 * visit of one watched video.
 */
public class H5VideoHistoryInfo
{
	public H5VideoDramaInfo mDramaInfo = new H5VideoDramaInfo();
	public H5VideoVisitInfo mVisiInfo = new H5VideoVisitInfo();
}
