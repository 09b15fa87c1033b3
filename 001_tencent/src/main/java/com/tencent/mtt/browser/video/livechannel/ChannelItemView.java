package com.tencent.mtt.browser.video.livechannel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

/**
 * A channel row of the live channel picker; a tap goes to the picker.
 */
public class ChannelItemView extends QBTextView implements View.OnClickListener
{
	private final LiveChannelView liveView;
	private ChannelItem item;

	public ChannelItemView(Context context, LiveChannelView liveView)
	{
		super(context);
		this.liveView = liveView;
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(SkinStrings.getDimensionPixelSize(R.dimen.video_channel_item_padding), 0, 0, 0);
		setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.video_common_title_text_size));
		setMinHeight(SkinStrings.getDimensionPixelSize(R.dimen.video_channel_item_height));
		setOnClickListener(this);
	}

	void setItem(ChannelItem item)
	{
		this.item = item;
		setText(item.name);
		setTextColor(SkinStrings.getColor(item.state == 1 ? R.color.theme_menu_item_text_pressed : R.color.theme_common_color_item_text));
	}

	public ChannelItem getItem()
	{
		return item;
	}

	@Override
	public void onClick(View v)
	{
		liveView.onItemClick(this);
	}
}
