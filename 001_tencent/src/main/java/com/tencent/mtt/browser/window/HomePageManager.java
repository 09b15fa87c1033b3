package com.tencent.mtt.browser.window;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the home page: its view (the container the home content goes in) and the top page
 * controller that shows it.
 */
public class HomePageManager
{
	private FrameLayout homeView = null;
	private TopPageController topPage = null;

	private com.tencent.mtt.browser.homepage.HomeCardSink homeCardSink = null;

	public void init(Context context)
	{
		if (homeView == null)
		{
			homeView = new FrameLayout(context);
			homeCardSink = new com.tencent.mtt.browser.homepage.HomeCardSink(context);
			homeView.addView(homeCardSink.getCardPage());
		}
	}

	/** The card page plugged into the home view; null before init. */
	public com.tencent.mtt.browser.homepage.HomeCardSink getHomeCardSink()
	{
		return homeCardSink;
	}

	public View getView()
	{
		return homeView;
	}

	public TopPageController getTopPage()
	{
		return topPage;
	}

	/**
	 * showHome is false when the launch has its own target: the top page then gets it through
	 * dispatch.
	 */
	public void showPage(boolean showHome, byte fromWhere, TopPageController.ReadyListener listener)
	{
		if (topPage == null)
			topPage = new TopPageController(homeView);
		topPage.show(listener);
	}

	/** A plain launch: the home page shows. */
	public void dispatch(byte fromWhere)
	{
		if (homeView != null)
			homeView.setVisibility(View.VISIBLE);
	}
}
