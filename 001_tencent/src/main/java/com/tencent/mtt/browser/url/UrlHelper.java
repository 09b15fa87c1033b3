package com.tencent.mtt.browser.url;

/**
 * Kinds of the app's own URLs.
 */
public class UrlHelper
{
	/**
	 * The home page URL's type: the first path segment, so "qb://home/2?toCardId=3" gives "2";
	 * null for other URLs or no segment.
	 */
	public static String getUrlType(String url)
	{
		if (url == null || !url.startsWith("qb://home/"))
			return null;
		String rest = url.substring("qb://home/".length());
		int end = rest.length();
		for (int i = 0; i < rest.length(); i++)
		{
			char c = rest.charAt(i);
			if (c == '/' || c == '?' || c == '#')
			{
				end = i;
				break;
			}
		}
		return end > 0 ? rest.substring(0, end) : null;
	}
}
