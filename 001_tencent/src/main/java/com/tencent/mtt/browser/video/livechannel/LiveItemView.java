package com.tencent.mtt.browser.video.livechannel;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

/**
 * A row of the live channel picker: the item's name, in the pressed colour while the item is
 * selected (state 1); a tap goes to the picker.
 */
abstract class LiveItemView<T> extends QBTextView implements View.OnClickListener
{
	private final LiveChannelView liveView;
	private T item;

	LiveItemView(Context context, LiveChannelView liveView, int gravity)
	{
		super(context);
		this.liveView = liveView;
		setGravity(gravity);
		setTextSize(SkinStrings.getDimensionPixelSize(R.dimen.video_common_title_text_size));
		setMinHeight(SkinStrings.getDimensionPixelSize(R.dimen.video_channel_item_height));
		setOnClickListener(this);
	}

	void setItem(T item, String name, byte state)
	{
		this.item = item;
		setText(name);
		setTextColor(SkinStrings.getColor(state == 1 ? R.color.theme_menu_item_text_pressed : R.color.theme_common_color_item_text));
	}

	public T getItem()
	{
		return item;
	}

	@Override
	public void onClick(View v)
	{
		liveView.onItemClick(this);
	}
}
