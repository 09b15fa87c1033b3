package com.tencent.mtt.browser.video;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.listener.VideoTaskListener;

/**
 * Starts the download of a video: the video URL when it is known, otherwise its web page's, under
 * the given title; the listener hears the new task's id.
 */
public class VideoTaskHelper
{
	public void startVideoTask(Context context, String webUrl, String videoUrl, String title, int videoType, int flag,
		int quality, VideoTaskListener listener, View view)
	{
		DownloadRequest request = new DownloadRequest();
		request.url = videoUrl != null ? videoUrl : webUrl;
		request.webUrl = webUrl;
		request.fileName = title;
		request.flag = flag;
		DownloadTask task = BrowserEngine.getInstance().getDownloadTaskManager().addRequest(request);
		if (listener != null)
			listener.onVideoTaskCreated(task != null ? task.getTaskId() : -1, task != null, view);
	}
}
