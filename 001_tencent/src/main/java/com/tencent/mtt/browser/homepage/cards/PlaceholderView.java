package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

/**
 * Shown in the card list while a cards update is on its way.
 */
public class PlaceholderView extends TextView
{
	public PlaceholderView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, 48, 0, 48);
		setText(SkinStrings.getString(R.string.home_cards_loading));
		setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
