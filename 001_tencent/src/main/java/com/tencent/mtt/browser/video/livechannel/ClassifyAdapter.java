/*
 * Class rows of the picker: each row is a centred ClassifyItemView that passes taps to the
 * LiveChannelView, and binding shows the ClassifyItem's name in the selected colour when its state
 * is 1.
 */
package com.tencent.mtt.browser.video.livechannel;

import android.content.Context;
import android.view.View;

/**
 * The class rows of the live channel picker.
 */
public class ClassifyAdapter extends LiveListAdapter<ClassifyItem>
{
	public ClassifyAdapter(Context context, LiveChannelView liveView)
	{
		super(context, liveView);
	}

	@Override
	protected View createItemView()
	{
		return new ClassifyItemView(context, liveView);
	}

	@Override
	protected void bindItem(View view, ClassifyItem item)
	{
		((ClassifyItemView) view).setItem(item);
	}
}
