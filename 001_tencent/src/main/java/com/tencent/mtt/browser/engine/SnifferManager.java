package com.tencent.mtt.browser.engine;

/**
 * Finds the media of the page the browser shows; refresh looks at the current page again.
 */
public class SnifferManager
{
	private String pageUrl = null;

	public void refresh()
	{
		com.tencent.mtt.browser.window.BrowserWindow window = BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
		pageUrl = window != null ? window.getCurrentUrl() : null;
	}
}
