package com.tencent.mtt.browser.video.download;

import android.view.View;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Starts the download of the episode a view is tagged with, as the episode download page set it
 * up: the page's source address goes to the task only while neither the clarity nor the video
 * address changed since the page was opened.
 */
public class VideoDownloadHelper
{
	public boolean clarityChanged = false;
	public boolean videoUrlChanged = false;
	public String srcUrl = null;

	public void startDownload(int videoType, String srcUrl, int clarityIndex, int clarityCount, VideoDownloadCallback callback, View downloadView)
	{
		String url = clarityChanged || videoUrlChanged ? null : srcUrl;
		BrowserEngine.getInstance().getEpisodePlayer().play(videoType, url, clarityIndex, clarityCount, callback, downloadView);
	}
}
