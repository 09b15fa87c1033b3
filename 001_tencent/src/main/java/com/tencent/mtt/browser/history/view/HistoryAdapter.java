/*
 * Feeds a flat list of HistoryItem entries into an editable recycler view. Entries flagged
 * isGroupHeader show as HistoryTitleView rows (type 1), and the rest show as HistoryItemView rows
 * (type 0). HistoryController hands over the list through setItems and gets edit-mode, selection
 * and reload callbacks back through the stored controller reference. Row heights come from two
 * skin dimensions, one per row type. Deleting a row first removes the record through the history
 * manager, then edits the local list, drops a header left with no rows, asks the controller to
 * reload and posts the removal to the adapter helper.
 */
package com.tencent.mtt.browser.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.utils.UrlCheckUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.history.HistoryItem;
import com.tencent.mtt.browser.history.HistoryManager;
import com.tencent.mtt.browser.sync.SearchWordRecord;
import com.tencent.mtt.external.read.inhost.IQBReadInterface;
import com.tencent.mtt.external.read.inhost.ReadServiceManager;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerViewBase;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.uifw2.base.ui.recyclerview.RecyclerView;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends EditableAdapter implements EditableAdapter.OnItemEventListener {
	/**
	 * Set only by setItems, which stores the caller's list reference; null until then, and every
	 * accessor treats null as an empty list.
	 */
	List<HistoryItem> items;
	HistoryController historyController;
	/**
	 * Passed to each new HistoryItemView; the controller fills it from its fromExternal flag.
	 */
	boolean editable;

	public HistoryAdapter(EditableRecyclerViewBase recyclerview, boolean editmode, HistoryController controller) {
		super(recyclerview);
		editable = editmode;
		historyController = controller;
		// Registers this adapter so the click, check and delete callbacks below are delivered
		// here.
		setItemEventListener(this);
	}

	@Override
	public EditableViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
		EditableViewHolder holder = null;
		Context context = parent.getContext();
		// Type numbers match getContentItemType: 0 for records and 1 for group headers; any other
		// type returns a null holder.
		switch (viewType) {
		case 0: {
			holder = new EditableViewHolder();

			HistoryItemView v = new HistoryItemView(context, editable);
			holder.contentView = v;
			holder.contentLeftPadding = v.getPaddingLeft();
			break;
		}
		case 1:
			holder = new EditableViewHolder();
			holder.contentView = new HistoryTitleView(context);
			// Headers are marked non-editable when created, and onBindContentHolder also clears
			// their drag, select and delete flags.
			holder.canEdit = false;
			break;
		}
		return holder;
	}

	@Override
	public void onBindContentHolder(EditableViewHolder holder, int position, int type) {
		super.onBindContentHolder(holder, position, type);
		// Positions outside the list leave the holder as the base class bound it.
		if (null != items && 0 <= position && position < items.size()) {
			HistoryItem item = items.get(position);
			if (holder.contentView instanceof HistoryTitleView) {
				HistoryTitleView v = (HistoryTitleView) holder.contentView;

				String[] itemData = item.titleParts;
				if (!TextUtils.isEmpty(itemData[1])) {
					v.setTitle(itemData[0] + "　" + itemData[1]);
				} else {
					v.setTitle(itemData[0]);
				}

				holder.setDraggable(false);
				holder.setSelectable(false);
				holder.setDeletable(false);
			} else if (holder.contentView instanceof HistoryItemView) {
				HistoryItemView v = (HistoryItemView) holder.contentView;
				v.setData(item.record);
				
				// Record rows can be checked and deleted but never dragged.
				holder.setDraggable(false);
				holder.setSelectable(true);
				holder.setDeletable(true);
			}
		}
	}

	@Override
	public boolean isGroupTitle(int position) {
		return getContentItemType(position) == 1;
	}

	@Override
	public void onEditModeChanged(int position) {
		// The value is 1 on entering edit mode and 0 on leaving it; other values are ignored.
		if (position == 1) {
			historyController.onEnterEditMode();
		} else if (position == 0) {
			historyController.onExitEditMode();
		}
	}

	@Override
	public int getDataCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemHeight(int position) {
		if (null != items && 0 <= position && position < items.size()) {
			HistoryItem item = items.get(position);

			int titleHeight = SkinStrings.getDimensionPixelSize(R.dimen.bm_his_his_gap_item_height);
			int normalHeight = SkinStrings.getDimensionPixelSize(R.dimen.bm_his_his_item_height);

			// Headers use the gap height and records the item height; out-of-range positions
			// report 0.
			return item.isGroupHeader ? titleHeight : normalHeight;
		}

		return 0;
	}

	@Override
	public int getTotalHeight() {
		int ret = 0;
		if (items != null) {
			int titleHeight = SkinStrings.getDimensionPixelSize(R.dimen.bm_his_his_gap_item_height);
			int normalHeight = SkinStrings.getDimensionPixelSize(R.dimen.bm_his_his_item_height);

			for (int i = 0; i < items.size(); i++) {
			    HistoryItem item = items.get(i);
			    // Uses the same per-type heights as getItemHeight, so 2 headers and 5 records give
			    // 2*titleHeight + 5*normalHeight.
			    ret += (item.isGroupHeader ? titleHeight : normalHeight);
			}
		}
		
		return ret;
	}

	@Override
	public int getContentItemType(int position) {
		// Out-of-range positions are reported as record rows (type 0).
		if((items != null && position >= 0 && position < items.size())) {
			return items.get(position).isGroupHeader ? 1 : 0;
		} else {
			return 0;
		}
	}

	@Override
	public int getItemEditFlags(int position) {
		// Group headers get no edit flags; records and out-of-range positions get the fixed mask
		// value.
		return (null == items || 0 > position || position >= items.size() || !items.get(position).isGroupHeader) ? 2147483543
				: 0;
	}

	@Override
	protected boolean canSelectItem(int position) {
		// Only group headers are unselectable, which is what lets the controller's select-all loop
		// skip them.
		return (null == items || 0 > position || position >= items.size() || !items
				.get(position).isGroupHeader);
	}

	/**
	 * Counts record rows only; the controller uses it to show the toolbar's right button and to
	 * detect that a deletion emptied the list.
	 */
	public int getNormalCount() {
		if (items != null) {
			int count = 0;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).isGroupHeader == false)
					count++;
			}
			return count;
		}

		return 0;
	}

	public int getSelectedCount() {
		List<Integer> selected = getSelectedPositions();
		return selected == null ? 0 : selected.size();
	}

	public List<SearchWordRecord> getSelectedRecords() {
		List<SearchWordRecord> ret = null;
		List<Integer> select = getSelectedPositions();

		if (null != select && null != items) {
			final int listSize = items.size();
			final int selectSize = select.size();
			ret = new ArrayList<SearchWordRecord>(selectSize);

			int idx;
			// Walks the selected positions from last to first, so records come back in reverse
			// order; out-of-range positions are skipped. Returns null when there is no selection
			// list or no items.
			for (int i = selectSize - 1; i >= 0; i--) {
				idx = select.get(i);
				if (0 <= idx && idx < listSize) {
					ret.add(items.get(idx).record);
				}
			}
		}

		return ret;
	}

	public void setItems(List<HistoryItem> items) {
		this.items = items;
	}
	
	@Override
	public void onDeleteItem(int Pos) {
		if ((items != null && Pos >= 0 && Pos < items.size())) {
			SearchWordRecord deleteRecord = items.get(Pos).record;
			if (deleteRecord != null) {
				List<SearchWordRecord> tobeDeleted = new ArrayList<SearchWordRecord>(1);
				tobeDeleted.add(deleteRecord);

				BrowserEngine browserEngine = BrowserEngine.getInstance();
				HistoryManager manager = browserEngine.getHistoryManager();
				// The list changes only after the manager reports the record deleted; on failure
				// nothing changes on screen.
				if (manager.deleteRecords(tobeDeleted, "history")) {
					// Evaluated before removal, while the header still sits at Pos - 1.
					boolean isOrphanHeader = isOrphanHeader(Pos);
					
					if (isOrphanHeader) {
						// For [H, A, H, B] and Pos 1: removing A gives [H, H, B], then removing
						// index 0 gives [H, B].
						items.remove(Pos); // remove item
						
						if ((Pos - 1) >= 0 && (Pos - 1) < items.size())
						    items.remove(Pos - 1); // remove header
					} else {
						items.remove(Pos);
					}
					
					// Reloads without replacing the adapter list (refreshList false); the last
					// flag becomes true once no record rows remain.
					if (getNormalCount() == 0)
						historyController.loadData(false, true, true);
					else 
						historyController.loadData(false, true, false);
					
					RecyclerView.UpdateOp notifier;
	                if (isOrphanHeader) {
	                	// The posted change starts at Pos - 1 and covers 2 rows for the header
	                	// case, or only Pos otherwise, matching the list edits above.
	                	notifier = adapterHelper.obtainUpdateOp(1, Pos - 1, 2);
	                } else {
	                	notifier = adapterHelper.obtainUpdateOp(1, Pos, 1);
	                }
	                adapterHelper.applyUpdate(notifier);
				}
			}
		}
	}
	
	/** 如果是孤立的条目，返回 true */
	private boolean isOrphanHeader(int position) {
		// Checks the row at position. It returns true when the row before it is a header and the
		// row after it is a header or the end of the list, so deleting it would leave that header
		// empty. Position 0 always gives false.
		if (items != null && position >= 1) {
			boolean isHeader = (position + 1 == items.size());
			
			if (!isHeader) {
				if ((position + 1) < items.size()) {
					HistoryItem nextItem = items.get(position + 1);
					isHeader = (nextItem != null && nextItem.isGroupHeader);
				}
			}
			
			if (isHeader) {
				HistoryItem prevItem = items.get(position - 1);
				isHeader = (prevItem != null && prevItem.isGroupHeader);
				
				return isHeader;
			}
		}
		
		return false;
	}
	
	@Override
	public void onItemClickInEditMode(View view, int position, EditableViewHolder holder) {
		
	}
	
	@Override
	public boolean isLongClickEditable() {
		// Long press never switches the list into edit mode.
		return false;
	}

	@Override
	public void onItemClick(View view, int position, final EditableViewHolder holder) {
		if(items != null && position >= 0 && position < items.size()) {
			HistoryItem item = items.get(position);
			if(!item.isGroupHeader) {
				String url = item.record.url;
				if(!TextUtils.isEmpty(url)) {
					// Only pages opened with fromWhere 2 record this statistic before the URL
					// opens.
					if (historyController != null && historyController.fromWhere == 2) {
					    StatManager.getInstance().userBehaviorStatistics("AWND011");
					}
					
					if(UrlCheckUtils.isReadUrl(url)) {
						// Cuts the URL one character before "mttChannel", dropping that separator
						// too: "p?a=1&mttChannel=5" becomes "p?a=1".
						if(url.contains("mttChannel")) {
						    url = url.substring(0, url.indexOf("mttChannel")-1);
						}
						IQBReadInterface iread = ReadServiceManager.getInstance().getReadInterface(true);
				   	 	if (iread != null) {
			   	 		    url = iread.addReadChannel(url, "000300");
			   	 		}
					}
					BrowserEngine.getInstance().getWindowManager().openUrl(url, (byte) 2, 33);
				}
			}
		}
	}

	@Override
	public void onItemCheckChanged(View view, int position, boolean isSelected) {
		List<Integer> selected = getSelectedPositions();
		if(selected != null) {
		    // True when nothing is checked, and setSelectAll(true) then disables the toolbar
		    // action.
		    boolean selectAll = (selected.size() == 0);
		    historyController.setSelectAll(selectAll);
		}
	}

	@Override
	public boolean onItemLongClick(View view, int position) {
		return false;
	}

}
