package com.tencent.mtt.browser.video.livechannel;

import android.content.Context;
import android.view.Gravity;

/**
 * A class row of the live channel picker; a tap goes to the picker.
 */
public class ClassifyItemView extends LiveItemView<ClassifyItem>
{
	public ClassifyItemView(Context context, LiveChannelView liveView)
	{
		super(context, liveView, Gravity.CENTER);
	}

	void setItem(ClassifyItem item)
	{
		setItem(item, item.name, item.state);
	}
}
