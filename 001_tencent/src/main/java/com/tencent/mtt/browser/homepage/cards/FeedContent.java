package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;

import java.util.ArrayList;

/**
 * The feed card's page. Its reading position is the page's scroll position; refresh loads the
 * feed again.
 */
public class FeedContent extends HomePageView
{
	public FeedContent(Context context)
	{
		super(context);
	}

	public void refresh(boolean notify)
	{
		reload();
	}

	public int getPosition()
	{
		return webView.getScrollY();
	}

	public int getOffset()
	{
		return webView.getScrollX();
	}

	/** The feed items kept with the state; the page holds its items itself, so none. */
	public ArrayList<String> getItems()
	{
		return null;
	}
}
