package com.tencent.mtt.video.browser.export.engine;

import android.content.Context;

import com.tencent.mtt.video.export.VideoEngine;

/**
 * Stand-in for the video player engine's (a host program's) entry: hands out the player manager
 * once VideoEngine.init has loaded the engine, else null.
 */
public class QbVideoEngine
{
	private static QbVideoEngine sInstance = null;

	private StandInVideoManager mManager = null;
	IVideoEngineProxy mProxy = null;

	public static synchronized QbVideoEngine getInstance(Context context)
	{
		if (sInstance == null)
			sInstance = new QbVideoEngine();
		return sInstance;
	}

	public void setVideoEngineProxy(IVideoEngineProxy proxy)
	{
		mProxy = proxy;
	}

	public synchronized IQbVideoManager getQbVideoManager()
	{
		if (mManager == null && VideoEngine.isInited())
			mManager = new StandInVideoManager(this);
		return mManager;
	}
}
