package com.tencent.mtt.browser.video.adapter;

import android.content.Context;
import android.database.Cursor;

import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableAdapter;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.data.VideoRequestBoby;
import com.tencent.mtt.video.browser.export.db.VideoDbUtils;
import com.tencent.mtt.video.export.H5VideoInfo;

import java.util.ArrayList;

/**
 * The episodes of a drama over a cursor of episode rows. A click plays the episode and makes it
 * the current one; a selection (in the download panel) marks it for download. In the download
 * panel an episode that already has a download task cannot be picked.
 */
public abstract class EpisodeCursorAdapter extends EditableAdapter
{
	protected Context context;
	protected Cursor cursor;
	protected VideoRequestBoby requestBody;
	protected H5VideoEpisodeInfo currentEpisode;
	protected boolean theEpisodePanel;
	protected ArrayList<Integer> selectedSubIds = new ArrayList<Integer>();

	public EpisodeCursorAdapter(Context context, EditableAdapter.OnItemEventListener listener, Cursor cursor,
		VideoRequestBoby body, boolean theEpisodePanel, boolean wideMode)
	{
		super(null);
		this.context = context;
		this.cursor = cursor;
		this.requestBody = body;
		this.theEpisodePanel = theEpisodePanel;
		setItemEventListener(listener);
	}

	protected abstract int getItemOffset(int position);

	protected abstract int getSpanCount();

	protected abstract int getHeaderHeight();

	protected H5VideoEpisodeInfo findEpisode(int subId)
	{
		for (int i = 0; cursor.moveToPosition(i); i++)
		{
			H5VideoEpisodeInfo info = VideoDbUtils.cursorToEpisodeInfo(cursor);
			if (info.mSubId == subId)
				return info;
		}
		return null;
	}

	public void onEpisodeClick(int subId)
	{
		H5VideoEpisodeInfo info = findEpisode(subId);
		if (info == null)
			return;
		currentEpisode = info;
		H5VideoInfo videoInfo = new H5VideoInfo();
		videoInfo.mWebUrl = info.mWebUrl;
		videoInfo.mVideoUrl = info.mVideoUrl;
		videoInfo.mWebTitle = info.mDramaName;
		VideoManager.getInstance().play(videoInfo);
		notifyDataChanged();
	}

	public void onEpisodeSelect(int subId)
	{
		if (selectedSubIds.contains(subId))
			selectedSubIds.remove(Integer.valueOf(subId));
		else
			selectedSubIds.add(subId);
	}

	public boolean isEpisodeDisabled(int subId)
	{
		if (!theEpisodePanel)
			return false;
		H5VideoEpisodeInfo info = findEpisode(subId);
		return info != null && info.mTaskId > 0;
	}
}
