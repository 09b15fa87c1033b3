package com.tencent.mtt.browser.window;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.share.ShareBundle;

/**
 * The page area over the main screen. A web URL shows in its web view; qb://home hides it, so
 * the home page under it shows. Back goes back in the web view, and from its first page returns
 * to the home page. As the current page, the home page cannot be bookmarked, saved or shared.
 */
public class BrowserWindow extends FrameLayout implements BrowserPage
{
	public static final String HOME_URL = "qb://home";

	private BrowserWebView webView = null;

	public BrowserWindow(Context context)
	{
		super(context);
		setBackgroundColor(Color.WHITE);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setVisibility(View.GONE);
	}

	public void loadUrl(String url)
	{
		if (url == null || url.startsWith(HOME_URL))
		{
			showHome();
			return;
		}
		if (webView == null)
		{
			webView = new BrowserWebView(getContext());
			addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setVisibility(View.VISIBLE);
		webView.loadUrl(url);
		requestFocus();
	}

	/**
	 * The home page view shows again (a launch with its own target hides it). A fresh web view is
	 * made for the next web page, so Back from it returns home again.
	 */
	public void showHome()
	{
		setVisibility(View.GONE);
		View home = BrowserEngine.getInstance().getHomePage().getView();
		if (home != null)
			home.setVisibility(View.VISIBLE);
		if (webView != null)
		{
			removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	public boolean isShowingWebPage()
	{
		return getVisibility() == View.VISIBLE && webView != null;
	}

	public BrowserWebView getWebView()
	{
		return webView;
	}

	public String getCurrentUrl()
	{
		return isShowingWebPage() ? webView.getUrl() : HOME_URL;
	}

	public BrowserPage getCurrentPage()
	{
		return this;
	}

	/** True while this is the current window. */
	public boolean isActive()
	{
		return this == BrowserEngine.getInstance().getWindowManager().getCurrentWindow();
	}

	/** The window has no toolbar or title bar of its own: 0. */
	public int getToolbarHeight()
	{
		return 0;
	}

	public int getTitleBarHeight()
	{
		return 0;
	}

	/** True while the home page shows in this window (no web page). */
	public boolean isHomePage()
	{
		return !isShowingWebPage();
	}

	public boolean can(int action)
	{
		if (action == CAN_ADD_BOOKMARK || action == CAN_SAVE_OFFLINE || action == CAN_SHARE)
			return isShowingWebPage();
		return true;
	}

	public String getUrl()
	{
		return getCurrentUrl();
	}

	public String getTitle()
	{
		return isShowingWebPage() ? webView.getTitle() : null;
	}

	public ShareBundle getShareBundle()
	{
		if (!isShowingWebPage())
			return null;
		return new ShareBundle(webView.getUrl(), webView.getTitle(), null, null, null);
	}

	public void onRotateToPortrait()
	{
		requestLayout();
	}

	public void updateLayoutWithStatusBar()
	{
		requestLayout();
	}

	public void updateLayoutWithoutStatusBar()
	{
		requestLayout();
	}

	/**
	 * false when the home page already shows.
	 */
	public boolean back()
	{
		if (!isShowingWebPage())
			return false;
		if (webView.canGoBack())
			webView.goBack();
		else
			showHome();
		return true;
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShowingWebPage())
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
				back();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/** After a skin change (night mode or another skin) the whole screen re-reads its resources. */
	public void onNightModeChanged(boolean nightMode)
	{
		View root = getContext() instanceof android.app.Activity ? ((android.app.Activity) getContext()).getWindow().getDecorView() : getRootView();
		com.tencent.mtt.uifw2.base.ui.widget.QBViewResourceManager.switchSkin(root);
	}

	/** The home page (the card page in the home view); null before the home view is made. */
	public com.tencent.mtt.browser.homepage.HomePage getHomePage()
	{
		com.tencent.mtt.browser.homepage.HomeCardSink sink = BrowserEngine.getInstance().getHomePage().getHomeCardSink();
		return sink != null ? sink.getCardPage() : null;
	}
}
