package com.tencent.mtt.browser.video.hint;

import android.content.Context;
import android.view.Gravity;

import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;

/**
 * A one-line hint shown above a list while its data is being checked.
 */
public class PushHintView extends QBTextView
{
	public PushHintView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setHintText(String text)
	{
		setText(text);
	}
}
