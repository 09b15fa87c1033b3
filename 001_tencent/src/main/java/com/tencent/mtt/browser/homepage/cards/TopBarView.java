/*
 * Shows one centred, full-width line: a resource format string filled with the current time in the
 * device's time format.
 */
package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

import java.util.Date;

/**
 * The bar after the last card: when the cards were last updated.
 */
public class TopBarView extends TextView
{
	public TopBarView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 16, 0, 16);
		setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Fills the text at construction, so the bar shows its creation time until refresh runs;
		// the confirm flag is never read.
		refresh(false);
	}

	public void refresh(boolean confirm)
	{
		setText(String.format(SkinStrings.getString(R.string.home_top_bar_text),
				DateFormat.getTimeFormat(getContext()).format(new Date())));
	}
}
