package com.tencent.mtt.browser.video;

import android.database.Cursor;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.browser.video.background.VideoManager;

import java.util.ArrayList;

/**
 * The watch history of the my-videos pages, kept in the app's database: video_drama holds the
 * dramas, video_drama_visit one visit per video, video_episode the episodes.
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
