package com.tencent.mtt.browser.video;

import android.database.Cursor;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.video.browser.export.data.H5VideoVisitInfo;

import java.util.ArrayList;

/**
 * The watch history of the my-videos pages, kept in the app's database: video_drama holds the
 * dramas, video_drama_visit one visit per video, video_episode the episodes, video_follow the
 * followed videos with the count of new episodes not yet seen.
 */
public class VideoService
{
	public VideoService()
	{
		DBHelper helper = BaseDatabase.getInstance();
		helper.execSQL("CREATE TABLE IF NOT EXISTS video_drama (drama_id TEXT, video_id TEXT, drama_name TEXT,"
			+ " drama_img_url TEXT, drama_type INTEGER DEFAULT 0, max_sub_id INTEGER DEFAULT 0,"
			+ " total_count INTEGER DEFAULT 0, show_type INTEGER DEFAULT 0)");
		helper.execSQL("CREATE TABLE IF NOT EXISTS video_drama_visit (video_id TEXT PRIMARY KEY,"
			+ " current_drama_id TEXT, current_sub_id INTEGER DEFAULT 0, visit_time INTEGER DEFAULT 0)");
		helper.execSQL("CREATE TABLE IF NOT EXISTS video_episode (drama_id TEXT, video_sub_id INTEGER,"
			+ " web_url TEXT, video_url TEXT, title TEXT, task_id INTEGER DEFAULT 0)");
		helper.execSQL("CREATE TABLE IF NOT EXISTS video_follow (video_id TEXT PRIMARY KEY,"
			+ " update_count INTEGER DEFAULT 0)");
	}

	/**
	 * The followed videos, those with new episodes first, each with its watched episode's
	 * addresses; the caller closes the cursor.
	 */
	public Cursor getFavoriteVideos()
	{
		return BaseDatabase.getInstance().rawQuery("select video_drama.*, video_follow.update_count,"
			+ " ifnull(video_drama_visit.current_sub_id, 0) as current_sub_id,"
			+ " ifnull(video_drama_visit.visit_time, 0) as visit_time, video_drama.max_sub_id as video_max_id,"
			+ " video_episode.web_url, video_episode.video_url, video_episode.title"
			+ " from video_follow join video_drama on video_drama.video_id = video_follow.video_id"
			+ " left join video_drama_visit on video_drama_visit.video_id = video_follow.video_id"
			+ " left join video_episode on video_episode.drama_id = video_drama_visit.current_drama_id"
			+ " and video_episode.video_sub_id = video_drama_visit.current_sub_id"
			+ " group by video_follow.video_id order by update_count desc, visit_time desc", null);
	}

	/**
	 * Stops following the videos; notify is the caller's (whether it reloads itself).
	 */
	public void deleteChasedVideoBatch(ArrayList<H5VideoVisitInfo> videos, boolean notify)
	{
		for (H5VideoVisitInfo video : videos)
		{
			BaseDatabase.getInstance().delete("video_follow", "video_id=?", new String[]{video.mVideoId});
		}
	}

	/**
	 * The new episodes of every followed video count as seen.
	 */
	public void clearAllUpdateHint()
	{
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("update_count", 0);
		BaseDatabase.getInstance().update("video_follow", values, null, null);
	}

	/**
	 * Newest visit first; the caller closes the cursor.
	 */
	public Cursor getHistoryVideosByTime()
	{
		return VideoManager.queryVideoDramaHistory();
	}

	/**
	 * The episodes of a drama with the drama's columns, in episode order; the caller closes it.
	 */
	public Cursor getEpisodes(String dramaId)
	{
		return BaseDatabase.getInstance().rawQuery("select * from video_episode left join video_drama"
			+ " on video_episode.drama_id = video_drama.drama_id where video_episode.drama_id=?"
			+ " order by video_sub_id", new String[]{dramaId});
	}

	public void deleteHistory(String videoId)
	{
		BaseDatabase.getInstance().delete("video_drama_visit", "video_id=?", new String[]{videoId});
	}

	public void deleteHistory(ArrayList<String> videoIds)
	{
		for (String videoId : videoIds)
		{
			deleteHistory(videoId);
		}
	}

	public void clearHistroy()
	{
		BaseDatabase.getInstance().clearTable("video_drama_visit");
	}
}
