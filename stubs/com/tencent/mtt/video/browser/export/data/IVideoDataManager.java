package com.tencent.mtt.video.browser.export.data;

/**
 * Stand-in for the video player engine's (a host program's) video data manager: it is given the
 * browser's WUP resolver, keeps the episodes' task ids and knows the episode of a page.
 */
public interface IVideoDataManager
{
	void setWupResolver(IVideoWupResolver resolver);

	void syncDownloadTaskStatus(java.util.ArrayList<Integer> taskIds);

	void updateEpisodeInfo(java.util.ArrayList<H5VideoEpisodeInfo> episodes);

	/** The episode whose page this is, with its drama; null when none is known. */
	H5VideoEpisodeInfo getEpisodeInfo(String pageUrl);
}
