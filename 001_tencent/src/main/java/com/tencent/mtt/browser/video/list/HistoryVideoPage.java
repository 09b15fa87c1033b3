/*
 * List page for watch history, built from the service's history cursor ordered by time, with
 * HistoryVideoItemView rows and the base page's clear button. Deletions are keyed by the video id
 * from each item's drama info. clearAll and deleteSelected tell the menu controller when nothing
 * is left, while deleteItem reloads the list instead.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.RecyclerItemEditor;

import java.util.ArrayList;

public class HistoryVideoPage extends VideoListPage implements View.OnClickListener
{
	public HistoryVideoPage(Context ctx, VideoMenuController ctrl)
	{
		super(ctx, ctrl);

		initClearButton();

		pageTitle = SkinStrings.getString(R.string.video_history_page_title);
	}

	@Override
	protected Cursor queryCursor()
	{
		return BrowserEngine.getInstance().getVideoService().getHistoryVideosByTime();
	}

	@Override
	public int getType()
	{
		return 3;
	}

	@Override
	public void clearAll()
	{
		BrowserEngine.getInstance().getVideoService().clearHistroy();

		menuController.onListEmpty();
	}

	public ArrayList<String> getVideoIds()
	{
		ArrayList<String> videoIds = new ArrayList<String>();
		ArrayList<Integer> selected = listModel.getSelectedPositions();

		if (selected != null)
		{
			// Collects ids from the last selected position to the first, skipping positions
			// without item data; with no selection it returns an empty list.
			for (int i = selected.size() - 1; i >= 0; i--)
			{
				int id = selected.get(i);
				VideoItemData itemData = listModel.getItemData(id);

				if (itemData != null)
				{
					videoIds.add(itemData.videoInfo.mDramaInfo.mVideoId);
				}
			}
		}

		return videoIds;
	}

	@Override
	public void deleteSelected()
	{
		ArrayList<String> videoIds = getVideoIds();
		BrowserEngine.getInstance().getVideoService().deleteHistory(videoIds);

		// This fresh cursor is queried only to test for emptiness and is closed here; the page
		// itself is not reloaded.
		Cursor cursor = BrowserEngine.getInstance().getVideoService().getHistoryVideosByTime();

		// A null cursor counts as empty as well.
		if (cursor == null || cursor.getCount() <= 0)
		{
			menuController.onListEmpty();
		}

		if (cursor != null)
		{
			cursor.close();
		}
	}

	@Override
	public void deleteItem(final VideoItemData data)
	{
		BrowserEngine.getInstance().getVideoService().deleteHistory(data.videoInfo.mDramaInfo.mVideoId);
		reload(false);
	}

	@Override
	byte getTypeId()
	{
		return 2;
	}

	@Override
	VideoItemView createItemView(Context ctx, RecyclerItemEditor editor)
	{
		return new HistoryVideoItemView(ctx, editor);
	}

	@Override
	String getTitleText()
	{
		return SkinStrings.getString(R.string.video_history_title_text);
	}

	@Override
	String getEmptyText()
	{
		return SkinStrings.getString(R.string.video_history_empty_text);
	}

	@Override
	public int getItemHeight()
	{
		// Row height here comes from user_center_row_height, not from
		// HistoryVideoItemView.defaultHeight.
		return SkinStrings.getDimensionPixelSize(R.dimen.user_center_row_height);
	}
}
