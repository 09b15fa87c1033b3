/*
 * Builds a row from the cursor's current row of a query joining drama, visit and episode columns
 * plus the aliases video_max_id and current_sub_id, as VideoService.getFavoriteVideos returns; the
 * drama and visit parts fill videoInfo, and the numbers a row shows are copied into plain fields.
 */
package com.tencent.mtt.browser.video.list;

import android.database.Cursor;

import com.tencent.mtt.video.browser.export.data.H5VideoHistoryInfo;
import com.tencent.mtt.video.export.H5VideoInfo;

/**
 * One row of a my-videos list, read from the history query: the drama with its visit, the
 * episode numbers the row shows and the watched episode's addresses, which a tap plays.
 */
public class VideoItemData
{
	public H5VideoHistoryInfo videoInfo = new H5VideoHistoryInfo();
	/** What a tap on the row plays: the watched episode. */
	public H5VideoInfo info;

	public String title;
	public String iconUrl;
	public int height;

	public int episodeType;
	public boolean showEpisodeInfo;
	public int dramaType;
	public int videoType;
	public int updateCount;

	public int currentEpisode;
	public int totalEpisodes;
	public int latestEpisode;
	public int watchedIssue;
	public int latestIssue;

	public int getWatchedEpisode()
	{
		return currentEpisode;
	}

	/**
	 * Reads the row the cursor is on without moving it; getColumnIndexOrThrow throws
	 * IllegalArgumentException when the query lacks a named column, such as video_max_id, which
	 * exists only as an alias in the query.
	 */
	static VideoItemData fromCursor(Cursor c, int height)
	{
		VideoItemData data = new VideoItemData();
		data.height = height;
		data.videoInfo.mDramaInfo.mVideoId = c.getString(c.getColumnIndexOrThrow("video_id"));
		data.videoInfo.mDramaInfo.mDramaId = c.getString(c.getColumnIndexOrThrow("drama_id"));
		data.videoInfo.mDramaInfo.mDramaName = c.getString(c.getColumnIndexOrThrow("drama_name"));
		data.videoInfo.mDramaInfo.mListItemShowType = c.getInt(c.getColumnIndexOrThrow("show_type"));
		data.videoInfo.mVisiInfo.mVideoId = data.videoInfo.mDramaInfo.mVideoId;
		data.videoInfo.mVisiInfo.mCurrentSubId = c.getInt(c.getColumnIndexOrThrow("current_sub_id"));
		data.title = data.videoInfo.mDramaInfo.mDramaName;
		data.iconUrl = c.getString(c.getColumnIndexOrThrow("drama_img_url"));
		data.dramaType = c.getInt(c.getColumnIndexOrThrow("drama_type"));
		data.totalEpisodes = c.getInt(c.getColumnIndexOrThrow("total_count"));
		// With no visit row, the favorites query's ifnull turns current_sub_id into 0, so
		// currentEpisode and watchedIssue are both 0.
		data.currentEpisode = data.videoInfo.mVisiInfo.mCurrentSubId;
		data.latestEpisode = c.getInt(c.getColumnIndexOrThrow("video_max_id"));
		data.watchedIssue = data.currentEpisode;
		// Issues and episodes hold the same numbers here, so getEpisodeText shows the same value
		// for drama type 2 as for other types.
		data.latestIssue = data.latestEpisode;
		data.info = new H5VideoInfo();
		// With no matching episode row the left join leaves these columns null, so info holds null
		// addresses and title.
		data.info.mWebUrl = c.getString(c.getColumnIndexOrThrow("web_url"));
		data.info.mVideoUrl = c.getString(c.getColumnIndexOrThrow("video_url"));
		data.info.mWebTitle = c.getString(c.getColumnIndexOrThrow("title"));
		return data;
	}
}
