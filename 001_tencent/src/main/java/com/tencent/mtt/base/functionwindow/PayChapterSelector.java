package com.tencent.mtt.base.functionwindow;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The page of a novel plug-in where the chapters to pay for are picked.
 */
public class PayChapterSelector extends FrameLayout
{
	public PayChapterSelector(Context context)
	{
		super(context);
	}
}
