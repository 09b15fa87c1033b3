package com.tencent.mtt.video.export;

import android.content.Context;

/**
 * Stand-in for the video player engine's (a host program's) loader: init loads the engine once;
 * until then the browser gets no video manager.
 */
public class VideoEngine
{
	private static boolean sInited = false;

	public static synchronized void init(Context hostContext, Context appContext, String dexOutputPath, String soPath)
	{
		sInited = true;
	}

	public static synchronized boolean isInited()
	{
		return sInited;
	}
}
