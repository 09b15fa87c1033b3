package com.tencent.mtt.browser.window;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.boot.browser.Shutdownable;

/**
 * Opens URLs in the browser window, put over the main activity's content (the window layer of
 * BrowserEngine stays above it).
 */
public class BrowserWindowManager implements Shutdownable
{
	private BrowserWindow window = null;

	/**
	 * null until the main activity is attached.
	 */
	public BrowserWindow getCurrentWindow()
	{
		Activity activity = FunctionWindowManager.getInstance().getCurrentActivity();
		if (activity == null)
			return null;
		if (window == null || window.getContext() != activity)
			window = new BrowserWindow(activity);
		return window;
	}

	/** A window opened over another shows full screen when the one below does. */
	public void adjustWindow(android.view.Window below, android.view.Window window)
	{
		if (WindowFlagsManager.isFullScreen(below))
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * The function windows close, so the page shows. from and flags tell where the open came from.
	 */
	public void openUrl(String url, byte from, int flags)
	{
		// qb://navicard/ links are the card store's; a home URL may name a card to scroll to.
		if (url != null && url.startsWith("qb://navicard/")
				&& com.tencent.mtt.base.account.card.NaviCardManager.getInstance().handleNaviUrl(url))
			return;
		if (url != null && url.startsWith(BrowserWindow.HOME_URL) && getHomePageManager().getHomeCardSink() != null)
			url = getHomePageManager().getHomeCardSink().getCardPage().getLayout().handleUrlCard(url);
		BrowserWindow current = getCurrentWindow();
		if (current == null)
			return;
		FunctionWindowManager.getInstance().closeAll();
		ViewGroup content = (ViewGroup) FunctionWindowManager.getInstance().getCurrentActivity().findViewById(android.R.id.content);
		if (current.getParent() == null)
			content.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		else
			current.bringToFront();
		current.loadUrl(url);
	}

	private PageManager pageManager = null;

	public synchronized PageManager getPageManager()
	{
		if (pageManager == null)
			pageManager = new PageManager();
		return pageManager;
	}

	public HomePageManager getHomePageManager()
	{
		return com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getHomePage();
	}

	public String getCurrentUrl()
	{
		return window == null ? BrowserWindow.HOME_URL : window.getCurrentUrl();
	}

	public void shutdown()
	{
		if (window != null)
			window.showHome();
	}
}
