package com.tencent.mtt.base.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.net.URL;

/**
 * Checks and pieces of URLs.
 */
public class UrlCheckUtils
{
	/**
	 * The value of name in a query string "a=1&b=2" (decoded), or null.
	 */
	public static String getUrlParam(String params, String name)
	{
		if (TextUtils.isEmpty(params) || TextUtils.isEmpty(name))
			return null;
		for (String pair : params.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(pair.substring(0, eq)))
				return Uri.decode(pair.substring(eq + 1));
		}
		return null;
	}

	/**
	 * An http or https URL with a host.
	 */
	public static boolean isValidUrl(String url)
	{
		if (url == null || !URLUtil.isNetworkUrl(url.trim()))
			return false;
		String host = Uri.parse(url.trim()).getHost();
		return host != null && host.length() > 0;
	}

	/**
	 * A URL of any scheme (scheme followed by ':'), or a bare host like "a.com".
	 */
	public static boolean isUrl(String s)
	{
		if (s == null || s.trim().length() == 0)
			return false;
		s = s.trim();
		return Uri.parse(s).getScheme() != null || (s.indexOf(' ') < 0 && s.indexOf('.') > 0);
	}

	/**
	 * Adds http:// when the text has no scheme.
	 */
	public static String fixUrl(String url)
	{
		if (url == null)
			return null;
		url = url.trim();
		return Uri.parse(url).getScheme() == null ? "http://" + url : url;
	}

	/**
	 * The location resolved against the URL it came from; the location itself when that fails.
	 */
	public static String resolveUrl(String base, String location)
	{
		if (base == null)
			return location;
		try
		{
			return new URL(new URL(base), location).toString();
		}
		catch (Exception e)
		{
			return location;
		}
	}

	/**
	 * A URL that another app handles: any scheme but the ones the browser opens itself.
	 */
	public static boolean isExternalSchemeUrl(String url)
	{
		if (url == null)
			return false;
		String scheme = Uri.parse(url.trim()).getScheme();
		if (scheme == null)
			return false;
		scheme = scheme.toLowerCase();
		return !(scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
				|| scheme.equals("ftp") || scheme.equals("qb") || scheme.equals("about")
				|| scheme.equals("javascript") || scheme.equals("data") || scheme.equals("content"));
	}

	/** A page of the reading mode (qb://ext/read...). */
	public static boolean isReadUrl(String url)
	{
		return url != null && url.toLowerCase().trim().startsWith("qb://ext/read");
	}

	/** A Thunder download link (thunder://...), which only the Thunder plug-in can fetch. */
	public static boolean isThunderUrl(String url) {
		return url != null && url.regionMatches(true, 0, "thunder://", 0, 10);
	}

	/** Whether requests to the url carry the client's Q headers: only to the browser's own hosts. */
	public static boolean isNeedQHead(String url) {
		return isTrustedUrl(url, false);
	}

	/** 1 when the url's query has the parameter name, else 0. */
	public static int checkParam(String url, String name) {
		if (url == null || url.indexOf('?') < 0)
			return 0;
		return getUrlParam(url.substring(url.indexOf('?') + 1), name) != null ? 1 : 0;
	}

	/** Hosts of the browser's own services (qq.com and its subdomains). */
	public static boolean isTrustedUrl(String url, boolean allowHttp) {
		String host = HostUtils.getHost(url);
		return host != null && (host.equals("qq.com") || host.endsWith(".qq.com"));
	}
}
