/*
 * List page for followed videos, backed by the video service's favorite-videos cursor and drawn
 * with history item rows. It starts in push mode with a PushHintView header and registers with the
 * WUP resolver. When onCheckVideoPushComplete fires, push mode ends, the header is removed and the
 * menu controller refreshes the page. Deletions go to the service's chased-video batch delete.
 */
package com.tencent.mtt.browser.video.list;

import android.content.Context;
import android.database.Cursor;

import com.tencent.mtt.x86.R;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.browser.video.hint.PushHintView;
import com.tencent.mtt.browser.video.wup.VideoWupResolver;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.RecyclerItemEditor;
import com.tencent.mtt.video.browser.export.data.H5VideoVisitInfo;
import com.tencent.mtt.video.browser.export.data.ICheckVideoPushListener;

import java.util.ArrayList;

public class FavoriteVideoPage extends VideoListPage implements ICheckVideoPushListener
{
	/**
	 * Created lazily by setPushMode and kept for reuse; null means no header was ever shown.
	 */
	PushHintView pushHint;

	public FavoriteVideoPage(Context ctx, VideoMenuController ctrl)
	{
		super(ctx, ctrl);

		setPushMode(true);
		VideoWupResolver cntl = VideoManager.getInstance().getWupResolver();

		// Without a resolver, nothing registered here will end push mode.
		if (cntl != null)
		{
			cntl.addPushListener(this);
		}

		pageTitle = SkinStrings.getString(R.string.video_follow_page_title);
	}

	@Override
	protected Cursor queryCursor()
	{
		return BrowserEngine.getInstance().getVideoService().getFavoriteVideos();
	}

	@Override
	public int getType()
	{
		return 7;
	}

	@Override
	public void deleteSelected()
	{
		ArrayList<Integer> selected = listModel.getSelectedPositions();

		if (selected == null)
		{
			return;
		}

		ArrayList<H5VideoVisitInfo> videoList = new ArrayList<H5VideoVisitInfo>();

		// Walks the selected positions from last to first and skips entries with null item data.
		// All infos found go to one batch delete call, and this method does not reload the list.
		for (int i = selected.size() - 1; i >= 0; i--)
		{
			int id = selected.get(i);
			VideoItemData itemData = listModel.getItemData(id);

			if (itemData != null)
			{
				videoList.add(itemData.videoInfo.mVisiInfo);
			}
		}

		BrowserEngine.getInstance().getVideoService().deleteChasedVideoBatch(videoList, false);
	}

	@Override
	public void deleteItem(final VideoItemData data)
	{
		ArrayList<H5VideoVisitInfo> videoList = new ArrayList<H5VideoVisitInfo>();
		videoList.add(data.videoInfo.mVisiInfo);
		// The single-item delete passes true instead of false and then reloads the list itself.
		BrowserEngine.getInstance().getVideoService().deleteChasedVideoBatch(videoList, true);

		reload(false);
	}

	@Override
	byte getTypeId()
	{
		return 10;
	}

	@Override
	VideoItemView createItemView(Context ctx, RecyclerItemEditor editor)
	{
		return new HistoryVideoItemView(ctx, editor);
	}

	@Override
	String getTitleText()
	{
		return SkinStrings.getString(R.string.video_follow_title_text);
	}

	@Override
	String getEmptyText()
	{
		return SkinStrings.getString(R.string.video_follow_empty_text);
	}

	@Override
	public int getItemHeight()
	{
		return HistoryVideoItemView.defaultHeight;
	}

	@Override
	public void onPageShown()
	{
		super.onPageShown();

		// Opening the page clears every pending update hint in the video service.
		BrowserEngine.getInstance().getVideoService().clearAllUpdateHint();
	}

	@Override
	public void onCheckVideoPushComplete(boolean newPush)
	{
		setPushMode(false);
	}

	void setPushMode(boolean push)
	{
		pushMode = push;

		if (push)
		{
			if (pushHint == null)
			{
				pushHint = new PushHintView(pageContext);
			}

			pushHint.setHintText(SkinStrings.getString(R.string.video_follow_push_hint));
			// The same hint instance is reinstalled as the adapter header each time push mode is
			// turned on.
			listView.adapter.headerView = pushHint;
		}
		else if (pushHint != null)
		{
			// Header removal and refresh happen only if a hint was ever created; otherwise turning
			// push mode off just changes the flag.
			listView.adapter.headerView = null;
			menuController.refreshPage(this);
		}
	}

	@Override
	public boolean isPushMode()
	{
		return pushMode;
	}
}
