/*
 * Shows a vertical header with a fixed title over a date line. The date text is written only by
 * update, so it stays empty until the page first turns active with changed set or refresh is
 * called. onActiveChanged records the active flag as state, refresh ignores its flag and rewrites
 * the date, and reset only clears loaded so a caller can see the date is due again.
 */
package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

import java.util.Date;

/**
 * The header at the top of the home page: the page title and today's date. getState is 1 while
 * the page is active, else 0.
 */
public class NavHeader extends LinearLayout
{
	private final TextView title;
	private final TextView date;
	private boolean loaded = false;
	private int state = 0;

	public NavHeader(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		setPadding(24, 32, 24, 16);
		title = new TextView(context);
		title.setTextSize(22);
		title.setText(SkinStrings.getString(R.string.home_header_title));
		date = new TextView(context);
		addView(title);
		addView(date);
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void onActiveChanged(boolean active, boolean changed, int event)
	{
		state = active ? 1 : 0;
		if (active && changed)
			refresh(false);
	}

	public void refresh(boolean force)
	{
		update(false, false, false);
	}

	public void reset()
	{
		loaded = false;
	}

	public void update(boolean cityChanged, boolean queried, boolean notify)
	{
		// Uses the device's long date format at the moment of the call, so the date moves on only
		// when update runs again.
		date.setText(DateFormat.getLongDateFormat(getContext()).format(new Date()));
		loaded = true;
	}

	public int getState()
	{
		return state;
	}
}
