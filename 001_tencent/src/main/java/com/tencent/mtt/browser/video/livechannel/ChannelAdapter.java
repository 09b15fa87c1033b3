/*
 * Channel rows of the picker: each row is a ChannelItemView that passes taps to the
 * LiveChannelView, and binding shows the ChannelItem's name in the selected colour when its state
 * is 1.
 */
package com.tencent.mtt.browser.video.livechannel;

import android.content.Context;
import android.view.View;

/**
 * The channel rows of the live channel picker.
 */
public class ChannelAdapter extends LiveListAdapter<ChannelItem>
{
	public ChannelAdapter(Context context, LiveChannelView liveView)
	{
		super(context, liveView);
	}

	@Override
	protected View createItemView()
	{
		return new ChannelItemView(context, liveView);
	}

	@Override
	protected void bindItem(View view, ChannelItem item)
	{
		((ChannelItemView) view).setItem(item);
	}
}
