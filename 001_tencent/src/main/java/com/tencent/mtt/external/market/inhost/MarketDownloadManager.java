/*
 * A single process-wide instance that holds a list of download addresses and empties it at
 * shutdown. getInstance and shutdown are both synchronized, so they never run at the same time.
 */
package com.tencent.mtt.external.market.inhost;

import android.content.Context;

import com.tencent.mtt.boot.browser.Shutdownable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the market downloads started in this session; at exit the list is dropped.
 */
public class MarketDownloadManager implements Shutdownable
{
	private static MarketDownloadManager sInstance = null;

	private final Context context;
	private final List<String> urls = new ArrayList<String>();

	private MarketDownloadManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Only the first caller's context is kept; later calls get the same instance whatever context
	 * they pass.
	 */
	public static synchronized MarketDownloadManager getInstance(Context context)
	{
		if (sInstance == null)
			sInstance = new MarketDownloadManager(context);
		return sInstance;
	}

	public synchronized void shutdown()
	{
		urls.clear();
	}
}
