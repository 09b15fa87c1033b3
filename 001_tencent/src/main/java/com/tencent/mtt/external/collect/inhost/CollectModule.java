package com.tencent.mtt.external.collect.inhost;

import java.util.ArrayList;
import java.util.List;

/**
 * The collect module's part in the host: the search words it keeps for its own search box.
 */
public class CollectModule
{
	private static CollectModule sInstance = null;

	private final List<String> searchHistory = new ArrayList<String>();

	public static synchronized CollectModule getInstance()
	{
		if (sInstance == null)
			sInstance = new CollectModule();
		return sInstance;
	}

	/** null empties the list. */
	public synchronized void setSearchHistory(List<String> history)
	{
		searchHistory.clear();
		if (history != null)
			searchHistory.addAll(history);
	}
}
