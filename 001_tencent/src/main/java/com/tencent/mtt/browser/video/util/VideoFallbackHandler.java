package com.tencent.mtt.browser.video.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * When the video engine cannot play, the video goes to another app that plays videos.
 */
public class VideoFallbackHandler
{
	public static void handleUnplayableUrl(String videoUrl)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(videoUrl), "video/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			BrowserEngine.getInstance().getContext().startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
		}
	}
}
