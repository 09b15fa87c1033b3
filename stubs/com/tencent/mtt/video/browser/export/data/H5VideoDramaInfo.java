package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) drama record: one row of video_drama
 * as the browser's my-videos pages read it.
 */
public class H5VideoDramaInfo
{
	public String mVideoId;
	public String mDramaId;
	public String mDramaName;
	public int mListItemShowType;
}
