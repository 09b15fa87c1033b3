package com.tencent.mtt.browser.video.background;

import android.content.Context;

import com.tencent.mtt.video.browser.export.engine.IVideoEngineProxy;

import java.util.ArrayList;

/**
 * The browser side the video engine calls back into: passes the engine's player count on to the
 * registered listeners.
 */
public class VideoEngineProxy implements IVideoEngineProxy
{
	private final ArrayList<PlayerCountListener> listeners = new ArrayList<PlayerCountListener>();

	public VideoEngineProxy(Context context)
	{
	}

	public synchronized void addPlayerCountListener(PlayerCountListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public void onPlayerCountChanged(int count)
	{
		ArrayList<PlayerCountListener> copy;
		synchronized (this)
		{
			copy = new ArrayList<PlayerCountListener>(listeners);
		}
		for (PlayerCountListener listener : copy)
			listener.onPlayerCountChanged(count);
	}
}
