package com.tencent.mtt.browser.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.browser.homepage.cards.HomeContainer;
import com.tencent.mtt.browser.homepage.cards.HomePageLayout;

/**
 * The home page (qb://home): the card list in its container. sCompactMode is the compact
 * layout for small screens. The toolbar visibility is what the card list asks for while it is
 * dragged (hidden) and after it settles (shown).
 */
public class HomePage extends FrameLayout
{
	public static boolean sCompactMode = false;

	private final HomeContainer container;

	/** Connectivity changes go to the card list, which refreshes the cards when a network is back. */
	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			getLayout().onBroadcastReceiver(intent);
		}
	};

	public HomePage(Context context)
	{
		super(context);
		container = new HomeContainer(context);
		addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public HomePageLayout getLayout()
	{
		return container.getLayout();
	}

	/** Shown: the card list attaches (loads its cards) and becomes active. */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		HomePageLayout layout = getLayout();
		layout.showPage();
		layout.setHeaderState(true, 0);
		layout.resumeCards();
		getContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDetachedFromWindow()
	{
		getContext().unregisterReceiver(connectivityReceiver);
		super.onDetachedFromWindow();
	}

	public void onActivityPause()
	{
		getLayout().pauseCards();
		getLayout().setHeaderState(false, 0);
	}

	/** Coming back to the app activates the page (event 2), which may refresh the cards. */
	public void onActivityResume()
	{
		getLayout().setHeaderState(true, 2);
		getLayout().resumeCards();
	}

	/** Saves the card list's state for the next start. */
	public void shutdown()
	{
		getLayout().onDestroyPage();
	}

	/** Empties the words typed into the home page's search box ("startpage_search"); notify also refreshes the page. */
	public void clearInputRecords(boolean notify)
	{
		com.tencent.mtt.base.database.BaseDatabase db = com.tencent.mtt.base.database.BaseDatabase.getInstance();
		if (db.exist("startpage_search"))
			db.clearTable("startpage_search");
		if (notify)
			refresh();
	}

	/** Reloads the card list on the page's thread (callers may be on a worker thread). */
	public void refresh()
	{
		post(new Runnable()
		{
			public void run()
			{
				getLayout().reload();
			}
		});
	}

	public boolean isHomePage()
	{
		return true;
	}

	public void setToolbarVisibility(int visibility, int duration)
	{
	}

}
