package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

/**
 * Holds the home page's card list and hears from it: a layout pass to schedule, a finished
 * cards update, and whether the list is being dragged.
 */
public class HomeContainer extends FrameLayout
{
	public static final int CARD_MARGIN = 16;

	private final HomePageLayout layout;
	private boolean scrolling = false;

	private final Runnable layoutRunnable = new Runnable()
	{
		public void run()
		{
			requestLayout();
		}
	};

	public HomeContainer(Context context)
	{
		super(context);
		setBackgroundColor(SkinStrings.getColor(R.color.home_page_background));
		layout = new HomePageLayout(context);
		layout.setListener(this);
		addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public HomePageLayout getLayout()
	{
		return layout;
	}

	public void scheduleLayout(long delay)
	{
		removeCallbacks(layoutRunnable);
		postDelayed(layoutRunnable, delay);
	}

	public void onCardsUpdated()
	{
		scheduleLayout(0);
	}

	public void onContentScrollState(boolean scrolling)
	{
		this.scrolling = scrolling;
	}
}
