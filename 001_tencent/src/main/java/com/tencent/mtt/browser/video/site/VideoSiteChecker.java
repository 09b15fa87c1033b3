package com.tencent.mtt.browser.video.site;

import android.net.Uri;

/**
 * Tells whether the player's site features can work for a page: only for web pages.
 */
public class VideoSiteChecker
{
	public static boolean isSupported(String webUrl)
	{
		String scheme = Uri.parse(webUrl).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
