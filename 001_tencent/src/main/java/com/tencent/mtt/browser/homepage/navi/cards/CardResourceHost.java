package com.tencent.mtt.browser.homepage.navi.cards;

/**
 * Serves the files of the home page cards to card pages under its qb:// scheme.
 */
public interface CardResourceHost
{
	String getSchemePrefix();

	String getFileBaseUrl();

	CardResource loadResource(String url);
}
