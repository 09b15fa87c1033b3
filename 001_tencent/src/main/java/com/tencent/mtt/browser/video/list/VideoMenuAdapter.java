/*
 * Feeds a list of discovery groups into an editable recycler view, one row per group showing its
 * title and entry count, and a tap on a row asks the owning VideoMenuPager to open that group's
 * detail page. All rows have the same height, so the content height is that height times the
 * number of groups.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.video.list.DiscoveryResult.DiscoveryGroup;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

import java.util.ArrayList;

public class VideoMenuAdapter extends EditableRecyclerAdapter
{
	/**
	 * Starts empty so getItemCount returns 0 until setItems runs; setItems swaps in the caller's
	 * list by reference rather than copying it.
	 */
	ArrayList<DiscoveryGroup> items = new ArrayList<DiscoveryGroup>();
	/**
	 * Row height in pixels, read once from the skin and shared by getItemHeight, getContentHeight
	 * and every row view created here.
	 */
	int itemHeight = SkinStrings.getDimensionPixelSize(2131560080);
	VideoMenuPager listener = null;
	EditableRecyclerView recyclerView = null;
	Context context;
	
	public VideoMenuAdapter(Context c, VideoMenuPager listener, EditableRecyclerView recyclerView)
	{
		super(recyclerView);
		context = c;
		this.listener = listener;
		this.recyclerView = recyclerView;
	}
	
	public void setItems(ArrayList<DiscoveryGroup> items)
	{
		this.items = items;
	}
	
	@Override
	public int getItemHeight(int pos)
	{
		return itemHeight;
	}
	
	@Override
	public int getContentHeight()
	{
		// All rows are the same height, so for example 5 groups at 120 px give 600 px.
		return itemHeight * getItemCount();
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	@Override
  public int getItemViewType(int position)
  {
    // The same constant for every position, so all rows share one view type and one kind of
    // holder.
    return 2147483543;
  }
	
	@Override
	public EditableViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
	  EditableViewHolder holder = new EditableViewHolder();
	  holder.contentView = new VideoMenuItemView(this.context, recyclerView, itemHeight);
	  return holder;
	}
	
	@Override
	public void onBindViewHolder(EditableViewHolder holder, final int position, int viewType)
	{
	  super.onBindViewHolder(holder, position, viewType);
		final DiscoveryGroup group = items.get(position);
		VideoMenuItemView itemView = (VideoMenuItemView)holder.contentView;
		itemView.setClickable(true);
		itemView.setTitle(group.title);
		// The count shown is the number of entries in the group, not a value stored on the group.
		itemView.setCount(group.items.size());
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null pager, taps on a row do nothing.
				if (listener != null) {
					DiscoveryGroup g = items.get(position);
					listener.showGroupDetail(g, g.title);
				}
			}
		}
		);
	}
}
