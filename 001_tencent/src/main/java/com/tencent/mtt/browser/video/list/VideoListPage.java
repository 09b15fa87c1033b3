/*
 * Base for a my-videos page. A subclass supplies the cursor, row views, texts and delete actions,
 * and this class turns the cursor rows into VideoItemData, feeds them to its VideoListModel and
 * shows the empty text when there are none. Each reload ends in showItems, which asks the menu
 * controller to redraw the title bar that getPageState builds from the edit mode and the row
 * count. The page is both the model's item listener and the title button's click listener, so
 * swipe deletes, row taps and the title buttons all come back here.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.RecyclerItemEditor;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;

/**
 * A my-videos page: the rows of its query in an editable list, an empty text when there are none,
 * and a title bar with the clear button (id 1) or, in edit mode, the delete button (id 2). A row
 * swiped away is deleted; a long click enters edit mode.
 */
public abstract class VideoListPage implements RecyclerItemEditor, EditableAdapter.OnItemEventListener,
	View.OnClickListener
{
	protected Context pageContext;
	protected VideoMenuController menuController;
	protected String pageTitle;
	protected EditableRecyclerView listView;
	protected VideoListModel listModel;
	/**
	 * Only read through isPushMode; nothing in this class sets it.
	 */
	protected boolean pushMode = false;

	/**
	 * Set by initClearButton; a subclass that never calls it gets no clear button in getPageState.
	 */
	private boolean hasClearButton = false;
	private QBFrameLayout contentView;
	private QBTextView emptyView;
	/**
	 * The header currently added to listView, compared by reference in showHeader so the same view
	 * is never added twice.
	 */
	private View shownHeader;

	public VideoListPage(Context ctx, VideoMenuController ctrl)
	{
		pageContext = ctx;
		menuController = ctrl;

		listView = new EditableRecyclerView(ctx, true, false);
		listView.setSwipeDeleteEnabled(true);
		listModel = new VideoListModel(listView, this);
		listModel.setItemEventListener(this);
		listView.setEditableAdapter(listModel);

		emptyView = new QBTextView(ctx);
		emptyView.setGravity(Gravity.CENTER);
		// getEmptyText is abstract and called from this constructor, so a subclass's version runs
		// before that subclass's own fields are initialised.
		emptyView.setText(getEmptyText());
		emptyView.setVisibility(View.GONE);

		contentView = new QBFrameLayout(ctx);
		// -1 is MATCH_PARENT; the empty text is added after the list, so when visible it draws
		// over it.
		contentView.addView(listView, new FrameLayout.LayoutParams(-1, -1));
		contentView.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
	}

	protected abstract Cursor queryCursor();

	public abstract int getType();

	abstract byte getTypeId();

	abstract VideoItemView createItemView(Context ctx, RecyclerItemEditor editor);

	abstract String getTitleText();

	abstract String getEmptyText();

	public abstract int getItemHeight();

	public abstract void deleteSelected();

	public abstract void deleteItem(VideoItemData data);

	/**
	 * Empty here, so the clear button (id 1) has no effect unless a subclass overrides this.
	 */
	public void clearAll()
	{
	}

	public boolean isPushMode()
	{
		return pushMode;
	}

	protected void initClearButton()
	{
		hasClearButton = true;
	}

	public View getContentView()
	{
		return contentView;
	}

	/**
	 * The title bar for the current mode.
	 */
	public PageState getPageState()
	{
		PageState state = new PageState();
		state.title = pageTitle;
		// Edit mode takes priority: the delete button replaces the clear button. Otherwise the
		// clear button appears only when enabled and at least one row exists, so an empty page
		// gets no right button.
		if (listView.editMode == 1)
		{
			state.rightType = 105;
			state.rightText = SkinStrings.getString(R.string.delete);
			// onClick switches on this id: 2 deletes the selected rows.
			state.rightId = 2;
			state.rightListener = this;
		}
		else if (hasClearButton && listModel.getDataCount() > 0)
		{
			state.rightType = 105;
			state.rightText = SkinStrings.getString(R.string.clear_his);
			state.rightId = 1;
			state.rightListener = this;
		}
		return state;
	}

	public void onPageShown()
	{
		// Each showing rebuilds the rows from a fresh query, passing true so the list goes back to
		// its start.
		reload(true);
	}

	/**
	 * Reads the rows of the query again; the cursor is closed here.
	 */
	public void reload(boolean scrollToTop)
	{
		// A new list on every reload, so the model never shares a list that is still being filled.
		ArrayList<VideoItemData> items = new ArrayList<VideoItemData>();
		Cursor cursor = queryCursor();
		// A null cursor leaves the list empty, so the page shows its empty text.
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				// Every row gets the same height from getItemHeight, which the model later reports
				// per position.
				items.add(VideoItemData.fromCursor(cursor, getItemHeight()));
			}
			cursor.close();
		}
		showItems(items);
		if (scrollToTop)
		{
			// In this class onPageShown passes true and the delete button passes false, so after a
			// deletion the list keeps its place.
			listView.onDataLoaded();
		}
	}

	/**
	 * Puts the list's header (listModel.headerView) above the rows, or takes it away.
	 */
	void showHeader()
	{
		// The same reference, including both being null, means nothing changes.
		if (listModel.headerView == shownHeader)
			return;
		// The old header is removed before the new one is added, so at most one header sits above
		// the rows.
		if (shownHeader != null)
			listView.removeHeaderView(shownHeader);
		if (listModel.headerView != null)
			listView.addHeaderView(listModel.headerView, null, false);
		shownHeader = listModel.headerView;
	}

	void showItems(ArrayList<VideoItemData> items)
	{
		listModel.setItems(items);
		// Only the empty text is toggled; the list stays visible underneath it.
		emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		// The clear button depends on the row count, so the title bar is rebuilt after every
		// change of rows.
		menuController.refreshPage(this);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case 1:
			clearAll();
			break;
		case 2:
			// Deletion comes first, then edit mode ends, and the rows are re-read without
			// scrolling so the list shows what the subclass removed.
			deleteSelected();
			listView.exitEditMode();
			reload(false);
			break;
		}
	}

	@Override
	public void onEditModeChanged(int editMode)
	{
		// Edit mode switches the title button between clear and delete, so the title bar is
		// rebuilt.
		menuController.refreshPage(this);
	}

	@Override
	public void onDeleteItem(int position)
	{
		// A stale position gives null from getItemData and is ignored.
		VideoItemData data = listModel.getItemData(position);
		if (data != null)
		{
			deleteItem(data);
		}
	}

	@Override
	public void onItemClick(View view, int position, EditableViewHolder holder)
	{
		// a row plays its watched episode, as VideoPage.onPageSelected plays a selected row
		VideoManager.getInstance().play(listModel.getItemData(position).info);
	}

	@Override
	public void onItemClickInEditMode(View view, int position, EditableViewHolder holder)
	{
	}

	@Override
	public void onItemCheckChanged(View view, int position, boolean isSelected)
	{
	}

	@Override
	public boolean onItemLongClick(View view, int position)
	{
		return false;
	}

	@Override
	public boolean isLongClickEditable()
	{
		return true;
	}
}
