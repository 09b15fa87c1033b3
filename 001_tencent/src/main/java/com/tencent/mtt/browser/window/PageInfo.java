package com.tencent.mtt.browser.window;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.homepage.HomePage;

/**
 * The page a browser window shows: active while the window is the current one; getPage is the
 * home page while it shows, else null.
 */
public class PageInfo
{
	private final BrowserWindow window;

	PageInfo(BrowserWindow window)
	{
		this.window = window;
	}

	public boolean isActive()
	{
		return window == BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
	}

	public HomePage getPage()
	{
		return window.isShowingWebPage() ? null : BrowserEngine.getInstance().getWindowManager().getPageManager().getHomePage();
	}
}
