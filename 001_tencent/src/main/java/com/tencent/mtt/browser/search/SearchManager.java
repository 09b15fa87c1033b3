package com.tencent.mtt.browser.search;

import java.util.ArrayList;
import java.util.List;

import com.tencent.mtt.boot.browser.Shutdownable;

/**
 * The searches typed in this session; they are dropped at exit.
 */
public class SearchManager implements Shutdownable
{
	private final List<String> recent = new ArrayList<String>();

	public synchronized void shutdown()
	{
		recent.clear();
	}
}
