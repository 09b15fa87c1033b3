package com.tencent.mtt.browser.window;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.homepage.HomeCardSink;
import com.tencent.mtt.browser.homepage.HomePage;
import com.tencent.mtt.x86.R;

/**
 * The pages of the browser window: the home page, the active window, and a refresh of the page
 * that shows.
 */
public class PageManager
{
	public HomePage getHomePage()
	{
		HomeCardSink sink = BrowserEngine.getInstance().getHomePage().getHomeCardSink();
		return sink != null ? sink.getCardPage() : null;
	}

	/** null until the main activity is attached. */
	public PageWindow getActiveWindow()
	{
		BrowserWindow window = BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
		return window != null ? new PageWindow(window) : null;
	}

	/** Reloads the web page that shows, or lays the home page out again. */
	public void refreshCurrentPage()
	{
		BrowserWindow window = BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
		if (window != null && window.isShowingWebPage())
			window.getWebView().reload();
		else if (BrowserEngine.getInstance().getHomePage().getTopPage() != null)
			BrowserEngine.getInstance().getHomePage().getTopPage().reload();
	}

	public int getBackgroundColor()
	{
		return SkinStrings.getColor(R.color.home_page_background);
	}
}
