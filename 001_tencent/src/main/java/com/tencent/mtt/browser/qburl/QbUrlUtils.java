package com.tencent.mtt.browser.qburl;

/**
 * Parts of the app's own qb:// addresses.
 */
public class QbUrlUtils
{
	/**
	 * The path after the host, without the leading '/', query or fragment:
	 * "qb://navicard/toCard?cardId=3" gives "toCard". null when the URL has no host part.
	 */
	public static String getPath(String url)
	{
		if (url == null)
			return null;
		int start = url.indexOf("://");
		if (start < 0)
			return null;
		int slash = url.indexOf('/', start + 3);
		if (slash < 0)
			return "";
		int end = url.length();
		int q = url.indexOf('?', slash);
		if (q >= 0)
			end = q;
		int hash = url.indexOf('#', slash);
		if (hash >= 0 && hash < end)
			end = hash;
		return url.substring(slash + 1, end);
	}
}
