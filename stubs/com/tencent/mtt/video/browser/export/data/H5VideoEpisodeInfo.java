package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) episode record: one row of
 * video_episode with the drama it belongs to.
 */
public class H5VideoEpisodeInfo
{
	public String mDramaId;
	/** The video's id, in decimal digits. */
	public String mVideoId;
	/** The highest episode number of the drama. */
	public int mMaxVideoSubId;
	public String mDramaName;
	/** 1 numbered episodes, 2 dated issues, 3 not downloadable, 0 a single video. */
	public int mDramaType;
	public int mListItemShowType;
	public int mSubId;
	public String mTitle;
	public String mWebUrl;
	public String mVideoUrl;
	public boolean mIsCurrentEpisode;
	public int mTaskId;
	public int mTaskStatus;

	public boolean hasEpisodes()
	{
		return mDramaType == 1 || mDramaType == 2;
	}
}
