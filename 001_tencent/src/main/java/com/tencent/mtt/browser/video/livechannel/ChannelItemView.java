package com.tencent.mtt.browser.video.livechannel;

import android.content.Context;
import android.view.Gravity;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

/**
 * A channel row of the live channel picker; a tap goes to the picker.
 */
public class ChannelItemView extends LiveItemView<ChannelItem>
{
	public ChannelItemView(Context context, LiveChannelView liveView)
	{
		super(context, liveView, Gravity.CENTER_VERTICAL);
		setPadding(SkinStrings.getDimensionPixelSize(R.dimen.video_channel_item_padding), 0, 0, 0);
	}

	void setItem(ChannelItem item)
	{
		setItem(item, item.name, item.state);
	}
}
