package com.tencent.mtt.base.container;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a novel plug-in puts in a browser window to show a book.
 */
public class NovelContainer extends FrameLayout
{
	public NovelContainer(Context context)
	{
		super(context);
	}
}
