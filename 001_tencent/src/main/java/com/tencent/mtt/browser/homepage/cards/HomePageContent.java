package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The content of a home card or row. getSavedState gives what the content keeps over a restart
 * (null when nothing).
 */
public class HomePageContent extends FrameLayout
{
	public HomePageContent(Context context)
	{
		super(context);
	}

	public String getSavedState()
	{
		return null;
	}

	/** The view that shows this content: the content itself. */
	public View getView()
	{
		return this;
	}

	/** Frees what the content holds once it is no longer shown. */
	public void destroy()
	{
	}
}
