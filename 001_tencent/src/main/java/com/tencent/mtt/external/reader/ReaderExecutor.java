package com.tencent.mtt.external.reader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.tencent.mtt.boot.browser.Shutdownable;

/**
 * The reader's worker thread; shutdown stops it, and the next getInstance makes a new one.
 */
public class ReaderExecutor implements Shutdownable
{
	private static ReaderExecutor sInstance = null;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized ReaderExecutor getInstance()
	{
		if (sInstance == null)
			sInstance = new ReaderExecutor();
		return sInstance;
	}

	public void shutdown()
	{
		synchronized (ReaderExecutor.class)
		{
			if (sInstance == this)
				sInstance = null;
		}
		executor.shutdownNow();
	}
}
