/*
 * Lists a drama's episodes from the video service's cursor and turns a tap into a download request
 * to the listener. A tap finds the episode by sub id and reports its page URL to the page listener
 * if one is set. It marks whether the episode is the panel's own, and passes a placeholder view
 * tagged with it plus a callback. When the task is created, the callback saves the task id with
 * the episode player and queries the cursor again on the main thread. After release the panel no
 * longer queries, and its cursor is closed.
 */
package com.tencent.mtt.browser.episode.panel;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.download.VideoDownloadCallback;
import com.tencent.mtt.browser.video.download.VideoPageListener;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;
import com.tencent.mtt.video.browser.export.data.VideoRequestBoby;

/**
 * The episodes of a drama to download, listed from the given episode on: a tap on an episode
 * downloads it through the listener, and once its task is made the episode cannot be picked
 * again. The episode of the page opened is the one whose source address the download may use.
 */
public class EpisodePanel extends QBFrameLayout
{
	public interface EpisodeListener
	{
		void onDownloadEpisodes(View downloadView, H5VideoEpisodeInfo episodeInfo, VideoDownloadCallback callback);
	}

	class PanelAdapter extends EpisodeListAdapter
	{
		PanelAdapter(Context context, Cursor cursor, VideoRequestBoby body)
		{
			super(context, null, cursor, body, true, false);
		}

		void setCursor(Cursor c)
		{
			// The old cursor is closed before the new one replaces it, so each query leaves one
			// open cursor.
			cursor.close();
			cursor = c;
			notifyDataChanged();
		}

		void close()
		{
			cursor.close();
		}

		@Override
		public void onEpisodeClick(int subId)
		{
			download(findEpisode(subId));
		}
	}

	private final H5VideoEpisodeInfo episodeInfo;
	private final EpisodeListener listener;
	private final PanelAdapter adapter;
	private final EditableRecyclerView listView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private VideoPageListener pageListener;
	private boolean released;

	public EpisodePanel(Context context, VideoRequestBoby body, String pageUrl, H5VideoEpisodeInfo episodeInfo,
		EpisodeListener listener, boolean moreData, long videoId, int srcIndex, int startIndex, int proxyType, String srcUrl)
	{
		super(context);
		this.episodeInfo = episodeInfo;
		this.listener = listener;
		listView = new EditableRecyclerView(context);
		adapter = new PanelAdapter(context, query(), body);
		listView.setEditableAdapter(adapter);
		addView(listView, new FrameLayout.LayoutParams(-1, -1));
		// startIndex 3 selects row 2, while 0 or 1 both select row 0, so no negative row is set.
		listView.setSelection(Math.max(startIndex - 1, 0));
	}

	public void setPageListener(VideoPageListener listener)
	{
		pageListener = listener;
	}

	private Cursor query()
	{
		// Without an episode the adapter still gets a cursor, empty and with a single column,
		// which it can show and close.
		if (episodeInfo == null)
			return new MatrixCursor(new String[]{"video_sub_id"});
		return BrowserEngine.getInstance().getVideoService().getEpisodes(episodeInfo.mDramaId);
	}

	/**
	 * The episode's page becomes the page of the downloads, then its task is started.
	 */
	void download(H5VideoEpisodeInfo info)
	{
		if (info == null)
			return;
		if (pageListener != null)
			pageListener.onPageUrlChanged(info.mWebUrl);
		info.mIsCurrentEpisode = episodeInfo != null && episodeInfo.mSubId == info.mSubId;
		View view = new View(getContext());
		view.setTag(info);
		listener.onDownloadEpisodes(view, info, new VideoDownloadCallback()
		{
			public void onVideoTaskCreated(int taskId, boolean success, View v)
			{
				BrowserEngine.getInstance().getEpisodePlayer().saveTaskId(taskId, success, v);
				// The query is posted to the main-looper handler, so the cursor swap and notify
				// run on the main thread whatever thread calls back.
				handler.post(new Runnable()
				{
					public void run()
					{
						updateData();
					}
				});
			}
		});
	}

	public void updateData()
	{
		// Without this check, a task callback arriving after release would swap a new cursor into
		// the adapter after close.
		if (released)
			return;
		adapter.setCursor(query());
	}

	public void updateLayout()
	{
		requestLayout();
	}

	public void release()
	{
		released = true;
		adapter.close();
	}
}
