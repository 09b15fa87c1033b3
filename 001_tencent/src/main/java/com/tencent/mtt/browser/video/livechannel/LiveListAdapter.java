/*
 * Base adapter for one list of the live channel picker. It holds the items, makes a row view per
 * holder through createItemView and fills it through bindItem, so a subclass supplies only those
 * two. Rows cannot be edited, and setData does not redraw: a caller follows it with refreshData.
 */
package com.tencent.mtt.browser.video.livechannel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

import java.util.ArrayList;

/**
 * The rows of one list of the live channel picker: the items and one row view each.
 */
public abstract class LiveListAdapter<T> extends EditableAdapter
{
	protected final Context context;
	protected final LiveChannelView liveView;
	private ArrayList<T> data = new ArrayList<T>();

	public LiveListAdapter(Context context, LiveChannelView liveView)
	{
		super(null);
		this.context = context;
		this.liveView = liveView;
	}

	protected abstract View createItemView();

	protected abstract void bindItem(View view, T item);

	public void setData(ArrayList<T> data)
	{
		// null becomes an empty list, so getDataCount gives 0 instead of throwing.
		this.data = data != null ? data : new ArrayList<T>();
	}

	public ArrayList<T> getData()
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
		holder.contentView = createItemView();
		// Picker rows take no part in edit mode.
		holder.canEdit = false;
		return holder;
	}

	@Override
	public void onBindContentHolder(EditableViewHolder holder, int position, int type)
	{
		// position indexes the current data list, which must still match the count the list last
		// read.
		bindItem(holder.contentView, data.get(position));
	}

	@Override
	public int getDataCount()
	{
		return data.size();
	}
}
