package com.tencent.mtt.browser.window;

import com.tencent.mtt.browser.homepage.HomePage;

/**
 * A browser window as the page manager hands it out: its current page, and loading or
 * refreshing a URL in it.
 */
public class PageWindow
{
	private final BrowserWindow window;

	PageWindow(BrowserWindow window)
	{
		this.window = window;
	}

	public PageInfo getCurrentPage()
	{
		return new PageInfo(window);
	}

	public void loadUrl(HomePage home, String url, Object extra)
	{
		window.loadUrl(url);
	}

	/** The home page is laid out again; a web page is reloaded. */
	public void refreshUrl(HomePage home, String url)
	{
		if (window.isShowingWebPage())
			window.getWebView().reload();
		else if (home != null)
			home.requestLayout();
	}
}
