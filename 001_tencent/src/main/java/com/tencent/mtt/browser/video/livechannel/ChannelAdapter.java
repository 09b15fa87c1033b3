package com.tencent.mtt.browser.video.livechannel;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

import java.util.ArrayList;

/**
 * The channel rows of the live channel picker.
 */
public class ChannelAdapter extends EditableAdapter
{
	private final Context context;
	private final LiveChannelView liveView;
	private ArrayList<ChannelItem> data = new ArrayList<ChannelItem>();

	public ChannelAdapter(Context context, LiveChannelView liveView)
	{
		super(null);
		this.context = context;
		this.liveView = liveView;
	}

	public void setData(ArrayList<ChannelItem> data)
	{
		this.data = data != null ? data : new ArrayList<ChannelItem>();
	}

	public ArrayList<ChannelItem> getData()
	{
		return data;
	}

	public void refreshData()
	{
		notifyDataChanged();
	}

	@Override
	public EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType)
	{
		EditableViewHolder holder = new EditableViewHolder();
		holder.contentView = new ChannelItemView(context, liveView);
		holder.canEdit = false;
		return holder;
	}

	@Override
	public void onBindContentHolder(EditableViewHolder holder, int position, int type)
	{
		((ChannelItemView) holder.contentView).setItem(data.get(position));
	}

	@Override
	public int getDataCount()
	{
		return data.size();
	}
}
