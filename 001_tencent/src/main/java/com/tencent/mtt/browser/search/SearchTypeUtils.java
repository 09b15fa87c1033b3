package com.tencent.mtt.browser.search;

/**
 * The kind of search a search URL starts: "qb://search/voice" is "voice", any other
 * "qb://search" URL is "search"; other URLs start none (null).
 */
public class SearchTypeUtils
{
	public static String getSearchType(String url)
	{
		if (url == null || !url.startsWith("qb://search"))
			return null;
		return url.startsWith("qb://search/voice") ? "voice" : "search";
	}
}
