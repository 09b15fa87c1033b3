package com.tencent.mtt.browser.security;

import com.tencent.mtt.boot.browser.Shutdownable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the security levels of the URLs checked in this session; they are dropped at exit.
 */
public class SecurityChecker implements Shutdownable
{
	private static SecurityChecker sInstance = null;

	private final Map<String, Integer> levels = new HashMap<String, Integer>();

	public static synchronized SecurityChecker getInstance()
	{
		if (sInstance == null)
			sInstance = new SecurityChecker();
		return sInstance;
	}

	public synchronized void shutdown()
	{
		levels.clear();
	}
}
