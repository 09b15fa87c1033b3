/*
 * Adapts a list of VideoItemData rows to the editable recycler view. The page fills it through
 * setItems, which swaps the whole list and asks the adapter to redraw. Each row view comes from
 * the owning page's createItemView, wrapped in a frame, and the binder later finds it as that
 * frame's first child. Row heights come from each item's height field.
 */
package com.tencent.mtt.browser.video.list;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerViewBase;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;

import java.util.ArrayList;

/**
 * The rows of a my-videos page; each row view is made by the page.
 */
public class VideoListModel extends EditableAdapter
{
	private final VideoListPage page;
	/**
	 * Replaced by reference, not copied, in setItems; it starts empty, so counts before the first
	 * load are zero.
	 */
	private ArrayList<VideoItemData> items = new ArrayList<VideoItemData>();

	public VideoListModel(EditableRecyclerViewBase recyclerView, VideoListPage page)
	{
		super(recyclerView);
		this.page = page;
	}

	void setItems(ArrayList<VideoItemData> items)
	{
		this.items = items;
		notifyDataChanged();
	}

	public VideoItemData getItemData(int position)
	{
		// Out-of-range positions such as -1 or size() give null instead of throwing, so callers
		// must check the result.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public ArrayList<Integer> getSelectedPositions()
	{
		// Hands back a fresh list, so a caller can keep or change it without touching the
		// selection the base adapter holds.
		return new ArrayList<Integer>(super.getSelectedPositions());
	}

	@Override
	public EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType)
	{
		EditableViewHolder holder = new EditableViewHolder();
		// A row sets FrameLayout params on itself, so it sits in a frame of its own.
		FrameLayout frame = new FrameLayout(parent.getContext());
		frame.addView(page.createItemView(parent.getContext(), page));
		holder.contentView = frame;
		return holder;
	}

	@Override
	public void onBindContentHolder(EditableViewHolder holder, int position, int type)
	{
		((VideoItemView) ((FrameLayout) holder.contentView).getChildAt(0)).bindItem(items.get(position));
	}

	@Override
	public int getDataCount()
	{
		return items.size();
	}

	@Override
	public int getItemHeight(int position)
	{
		return items.get(position).height;
	}
}
