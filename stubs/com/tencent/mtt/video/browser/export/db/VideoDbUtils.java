package com.tencent.mtt.video.browser.export.db;

import android.database.Cursor;

import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;

/**
 * Stand-in for the video player engine's (a host program's) database helpers: reads an episode
 * row (video_episode joined with its video_drama row).
 */
public class VideoDbUtils
{
	public static H5VideoEpisodeInfo cursorToEpisodeInfo(Cursor c)
	{
		H5VideoEpisodeInfo info = new H5VideoEpisodeInfo();
		info.mDramaId = string(c, "drama_id");
		info.mDramaName = string(c, "drama_name");
		info.mDramaType = integer(c, "drama_type");
		info.mListItemShowType = integer(c, "show_type");
		info.mSubId = integer(c, "video_sub_id");
		info.mTitle = string(c, "title");
		info.mWebUrl = string(c, "web_url");
		info.mVideoUrl = string(c, "video_url");
		info.mTaskId = integer(c, "task_id");
		return info;
	}

	/** The site a drama comes from, by its id; this stand-in knows no sites (0). */
	public static int getSrcFromDramaId(String dramaId)
	{
		return 0;
	}

	static String string(Cursor c, String column)
	{
		int index = c.getColumnIndex(column);
		return index < 0 ? null : c.getString(index);
	}

	static int integer(Cursor c, String column)
	{
		int index = c.getColumnIndex(column);
		return index < 0 ? 0 : c.getInt(index);
	}
}
