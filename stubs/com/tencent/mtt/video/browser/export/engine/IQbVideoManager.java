/*
 * Declares the player manager: creating players, app-wide pause, exit and screen-mode calls,
 * player lookup by URL, access to settings, data and cache managers.
 */
package com.tencent.mtt.video.browser.export.engine;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mtt.video.browser.export.data.IVideoDataManager;
import com.tencent.mtt.video.browser.export.player.IMusicPlayer;
import com.tencent.mtt.video.export.FeatureSupport;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IH5VideoPlayer;
import com.tencent.mtt.video.export.IH5VideoProxy;
import com.tencent.mtt.video.export.IMTTVideoPlayer;
import com.tencent.mtt.video.export.PlayerEnv;

import java.util.ArrayList;

/**
 * Stand-in for the video player engine's (a host program's) manager of all players.
 */
public interface IQbVideoManager
{
	IH5VideoPlayer createVideoPlayer(Context context, IH5VideoProxy proxy, H5VideoInfo info, FeatureSupport support, PlayerEnv env);

	IMusicPlayer createMusicPlayer(Context context);

	void exitFullScreenPlayers(byte byRotate);

	boolean isVideoInFullScreen();

	void destroyPlayers();

	void destroyLitePlayers();

	void pauseLiteWndVideo();

	IMTTVideoPlayer getActiveVideoPlayer(String url);

	ArrayList<IMTTVideoPlayer> getActiveVideoPlayerList();

	ArrayList<IMTTVideoPlayer> getVideoPlayerList();

	String getCurrentVideoUrl(String webUrl);

	boolean hasPlayerActive();

	void onApplicationStop();

	void onAppExit();

	void shutdown();

	void onScreenChange(int orientation, int multiWindowState);

	Bundle getSettingValues(String key);

	IVideoDataManager getDataManager();

	IWonderCacheMgr getWonderCacheMgr();
}
