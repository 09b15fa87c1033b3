/*
 * Keeps the created players in one list, guarded by its own lock, and reports the list's size to
 * the engine's proxy after each add and each removal that actually took a player out. Every
 * app-wide call loops over a copy from getVideoPlayerList, so a player that leaves through
 * doExitPlay, which calls remove, does not disturb the loop. Screen modes are plain numbers: 102
 * counts as full screen, and exitFullScreenPlayers switches every player not in 101 or 103 to 101.
 * Played videos are written through BaseDatabase into video_drama, video_episode and
 * video_drama_visit, and the data manager's getEpisodeInfo reads those rows back by page URL.
 */
package com.tencent.mtt.video.browser.export.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mtt.video.browser.export.data.IVideoDataManager;
import com.tencent.mtt.video.browser.export.data.IVideoWupResolver;
import com.tencent.mtt.video.browser.export.player.IMusicPlayer;
import com.tencent.mtt.video.export.FeatureSupport;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoPlayer;
import com.tencent.mtt.video.export.IH5VideoProxy;
import com.tencent.mtt.video.export.IMTTVideoPlayer;
import com.tencent.mtt.video.export.PlayerEnv;

import java.util.ArrayList;

/**
 * Stand-in for the video player engine's (a host program's) player manager: keeps the players,
 * tells the engine proxy their count, and applies the app-wide calls to them. Screen mode 103 (the
 * small window) keeps playing when the application stops.
 */
class StandInVideoManager implements IQbVideoManager
{
	private final QbVideoEngine mEngine;
	private final ArrayList<IMTTVideoPlayer> mPlayers = new ArrayList<IMTTVideoPlayer>();
	private final IVideoDataManager mDataManager = new IVideoDataManager()
	{
		public void setWupResolver(IVideoWupResolver resolver)
		{
		}

		public void syncDownloadTaskStatus(ArrayList<Integer> taskIds)
		{
		}

		/** Keeps each episode's task id in its video_episode row. */
		public void updateEpisodeInfo(ArrayList<com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo> episodes)
		{
			for (com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo info : episodes)
			{
				android.content.ContentValues values = new android.content.ContentValues();
				values.put("task_id", info.mTaskId);
				com.tencent.mtt.base.database.BaseDatabase.getInstance().update("video_episode", values,
					"drama_id=? and video_sub_id=?", new String[]{info.mDramaId, String.valueOf(info.mSubId)});
			}
		}

		/** The episode played on this page; none for a page it does not know (or none given). */
		public com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo getEpisodeInfo(String pageUrl)
		{
			if (pageUrl == null)
				return null;
			android.database.Cursor c = com.tencent.mtt.base.database.BaseDatabase.getInstance().rawQuery(
				"select * from video_episode left join video_drama on video_episode.drama_id = video_drama.drama_id"
				+ " where video_episode.web_url=?", new String[]{pageUrl});
			com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo info = null;
			if (c != null && c.moveToFirst())
			{
				info = com.tencent.mtt.video.browser.export.db.VideoDbUtils.cursorToEpisodeInfo(c);
				info.mIsCurrentEpisode = true;
			}
			if (c != null)
				c.close();
			return info;
		}
	};

	StandInVideoManager(QbVideoEngine engine)
	{
		mEngine = engine;
	}

	public IH5VideoPlayer createVideoPlayer(Context context, IH5VideoProxy proxy, H5VideoInfo info, FeatureSupport support, PlayerEnv env)
	{
		StandInVideoPlayer player = new StandInVideoPlayer(this, context, proxy, info, env);
		synchronized (mPlayers)
		{
			mPlayers.add(player);
		}
		if (proxy != null)
			proxy.setVideoPlayer(player);
		countChanged();
		return player;
	}

	void remove(IMTTVideoPlayer player)
	{
		boolean removed;
		synchronized (mPlayers)
		{
			removed = mPlayers.remove(player);
		}
		if (removed)
			countChanged();
	}

	/**
	 * The engine keeps a watch history: a played video becomes the drama of its page (or video)
	 * URL, with the video as its episode 0 and a visit at the current time, newest visit kept.
	 */
	void recordVisit(H5VideoInfo info)
	{
		if (info == null)
			return;
		String id = !TextUtils.isEmpty(info.mWebUrl) ? info.mWebUrl : info.mVideoUrl;
		if (TextUtils.isEmpty(id))
			return;
		com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getVideoService();
		com.tencent.mtt.base.database.BaseDatabase db = com.tencent.mtt.base.database.BaseDatabase.getInstance();
		android.database.Cursor c = db.rawQuery("select drama_id from video_drama where drama_id=?", new String[]{id});
		boolean known = c != null && c.moveToFirst();
		if (c != null)
			c.close();
		if (!known)
		{
			android.content.ContentValues drama = new android.content.ContentValues();
			drama.put("drama_id", id);
			drama.put("video_id", id);
			drama.put("drama_name", !TextUtils.isEmpty(info.mWebTitle) ? info.mWebTitle : id);
			db.insert("video_drama", drama);
			android.content.ContentValues episode = new android.content.ContentValues();
			episode.put("drama_id", id);
			episode.put("video_sub_id", 0);
			episode.put("web_url", info.mWebUrl);
			episode.put("video_url", info.mVideoUrl);
			episode.put("title", info.mWebTitle);
			db.delete("video_episode", "drama_id=? and video_sub_id=0", new String[]{id});
			db.insert("video_episode", episode);
		}
		db.delete("video_drama_visit", "video_id=?", new String[]{id});
		android.content.ContentValues visit = new android.content.ContentValues();
		visit.put("video_id", id);
		visit.put("current_drama_id", id);
		visit.put("visit_time", System.currentTimeMillis());
		db.insert("video_drama_visit", visit);
	}

	private void countChanged()
	{
		if (mEngine.mProxy != null)
			mEngine.mProxy.onPlayerCountChanged(mPlayers.size());
	}

	public IMusicPlayer createMusicPlayer(Context context)
	{
		return new IMusicPlayer()
		{
		};
	}

	public void exitFullScreenPlayers(byte byRotate)
	{
		for (IMTTVideoPlayer player : getVideoPlayerList())
		{
			if (player.getScreenMode() != 101 && player.getScreenMode() != 103)
				player.switchScreen(101);
		}
	}

	public boolean isVideoInFullScreen()
	{
		for (IMTTVideoPlayer player : getVideoPlayerList())
		{
			if (player.getScreenMode() == 102)
				return true;
		}
		return false;
	}

	public void destroyPlayers()
	{
		for (IMTTVideoPlayer player : getVideoPlayerList())
			((StandInVideoPlayer) player).doExitPlay(false);
	}

	public void destroyLitePlayers()
	{
		for (IMTTVideoPlayer player : getVideoPlayerList())
		{
			if (player.getScreenMode() == 103)
				((StandInVideoPlayer) player).doExitPlay(false);
		}
	}

	public void pauseLiteWndVideo()
	{
		for (IMTTVideoPlayer player : getVideoPlayerList())
		{
			if (player.getScreenMode() == 103)
				player.pause(0);
		}
	}

	public IMTTVideoPlayer getActiveVideoPlayer(String url)
	{
		for (IMTTVideoPlayer player : getActiveVideoPlayerList())
		{
			if (TextUtils.equals(url, ((StandInVideoPlayer) player).getVideoUrl()))
				return player;
		}
		return null;
	}

	public ArrayList<IMTTVideoPlayer> getActiveVideoPlayerList()
	{
		ArrayList<IMTTVideoPlayer> active = new ArrayList<IMTTVideoPlayer>();
		for (IMTTVideoPlayer player : getVideoPlayerList())
		{
			if (((StandInVideoPlayer) player).isActive())
				active.add(player);
		}
		return active;
	}

	public ArrayList<IMTTVideoPlayer> getVideoPlayerList()
	{
		synchronized (mPlayers)
		{
			return new ArrayList<IMTTVideoPlayer>(mPlayers);
		}
	}

	public String getCurrentVideoUrl(String webUrl)
	{
		for (IMTTVideoPlayer player : getActiveVideoPlayerList())
		{
			StandInVideoPlayer p = (StandInVideoPlayer) player;
			if (webUrl == null || TextUtils.equals(webUrl, p.getWebUrl()))
				return p.getVideoUrl();
		}
		return null;
	}

	public boolean hasPlayerActive()
	{
		return !getActiveVideoPlayerList().isEmpty();
	}

	public void onApplicationStop()
	{
		for (IMTTVideoPlayer player : getVideoPlayerList())
		{
			if (player.getScreenMode() != 103)
				player.pause(0);
		}
	}

	public void onAppExit()
	{
		destroyPlayers();
	}

	public void shutdown()
	{
		destroyPlayers();
	}

	public void onScreenChange(int orientation, int multiWindowState)
	{
	}

	public Bundle getSettingValues(String key)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("value", 0);
		return bundle;
	}

	public IVideoDataManager getDataManager()
	{
		return mDataManager;
	}

	/** Plays nothing from a cache, so there is nothing to delete. */
	public IWonderCacheMgr getWonderCacheMgr()
	{
		return new IWonderCacheMgr()
		{
			public void userDeleteCacheFile()
			{
			}
		};
	}
}
