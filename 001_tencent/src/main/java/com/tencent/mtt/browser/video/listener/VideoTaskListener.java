package com.tencent.mtt.browser.video.listener;

import android.view.View;

/**
 * Told whether the video task started for the episode of the view was created, with its id.
 */
public interface VideoTaskListener
{
	void onVideoTaskCreated(int taskId, boolean success, View view);
}
