/*
 * Keeps one process-wide loader, made on the first getInstance call, whose load step creates a
 * "video" folder under the app's cache directory; later getInstance calls return that loader and
 * ignore their context.
 */
package com.tencent.mtt.browser.video;

import android.content.Context;

import com.tencent.mtt.boot.browser.StartupTask;

import java.io.File;

/**
 * Gets the video player ready during boot: its working folder for cached media.
 */
public class VideoPlayerLoader implements StartupTask
{
	private static VideoPlayerLoader sInstance = null;

	private final Context context;

	private VideoPlayerLoader(Context context)
	{
		this.context = context;
	}

	public static synchronized VideoPlayerLoader getInstance(Context context)
	{
		if (sInstance == null)
			sInstance = new VideoPlayerLoader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return sInstance;
	}

	public void load()
	{
		// mkdirs also creates missing parent folders; its false result when the folder already
		// exists is ignored.
		new File(context.getCacheDir(), "video").mkdirs();
	}
}
