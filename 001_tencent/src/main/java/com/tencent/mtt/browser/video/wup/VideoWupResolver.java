/*
 * The first listener registered while no check runs creates the checking map, fills it with each
 * followed video's id and last known episode id, and sends the request; later listeners only join
 * the waiting list. onWUPTaskSuccess writes each updated video's new episode id and its count of
 * new episodes to the database. Success and failure both end in complete, which empties the list
 * and the map under the lock so the next listener starts a fresh check.
 */
package com.tencent.mtt.browser.video.wup;

import MTT.VideoPushCheckReq;
import MTT.VideoPushCheckRsp;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.video.browser.export.data.ICheckVideoPushListener;
import com.tencent.mtt.video.browser.export.data.IVideoDataManager;
import com.tencent.mtt.video.browser.export.data.IVideoWupResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches video data from the WUP server for the video data manager. A push listener starts the
 * check of the followed videos (videocenter/checkVideoPush) unless one is running: the new
 * episodes the server reports are counted on each followed video, and every listener waiting is
 * told on the main thread, once, when the check is over (failed or not).
 */
public class VideoWupResolver implements IVideoWupResolver, IWUPRequestCallBack
{
	private final IVideoDataManager dataManager;
	/**
	 * Listeners waiting for the running check; complete clears it once they are copied.
	 */
	private final ArrayList<ICheckVideoPushListener> pushListeners = new ArrayList<ICheckVideoPushListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null exactly while a check runs: the followed video ids mapped to the episode id known
	 * when the request was sent.
	 */
	private Map<String, Integer> checking = null;

	public VideoWupResolver(IVideoDataManager dataManager)
	{
		this.dataManager = dataManager;
	}

	public void addPushListener(ICheckVideoPushListener listener)
	{
		synchronized (pushListeners)
		{
			pushListeners.add(listener);
			// A check is already running, so this listener only waits for its result.
			if (checking != null)
				return;
			// Set inside the lock so a second caller sees the check as started.
			checking = new HashMap<String, Integer>();
		}
		Cursor c = BrowserEngine.getInstance().getVideoService().getFavoriteVideos();
		if (c != null)
		{
			while (c.moveToNext())
				checking.put(c.getString(c.getColumnIndexOrThrow("video_id")), c.getInt(c.getColumnIndexOrThrow("video_max_id")));
			c.close();
		}
		VideoPushCheckReq req = new VideoPushCheckReq();
		req.guid = ActivityUtils.getGuid();
		req.followed = checking;
		WUPRequest request = new WUPRequest("videocenter", "checkVideoPush", this);
		request.put("stReq", req);
		WUPTaskProxy.send(request);
	}

	@Override
	public IBinder asBinder()
	{
		return null;
	}

	@Override
	public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response)
	{
		Object obj = response != null ? response.get("stRsp") : null;
		boolean newPush = false;
		if (obj instanceof VideoPushCheckRsp && ((VideoPushCheckRsp) obj).updated != null)
		{
			for (Map.Entry<String, Integer> e : ((VideoPushCheckRsp) obj).updated.entrySet())
			{
				// known is null for a video that was not in the sent map; its count then starts
				// from 0.
				Integer known = checking.get(e.getKey());
				ContentValues drama = new ContentValues();
				drama.put("max_sub_id", e.getValue());
				BaseDatabase.getInstance().update("video_drama", drama, "video_id=?", new String[]{e.getKey()});
				ContentValues follow = new ContentValues();
				// update_count is the number of new episode ids; for example, known 12 and
				// reported 15 give 3.
				follow.put("update_count", e.getValue() - (known != null ? known : 0));
				BaseDatabase.getInstance().update("video_follow", follow, "video_id=?", new String[]{e.getKey()});
				// Set for any reported entry, with no check that the id grew.
				newPush = true;
			}
		}
		complete(newPush);
	}

	@Override
	public void onWUPTaskFail(WUPRequestBase request)
	{
		// Failure still releases every waiting listener, with false.
		complete(false);
	}

	private void complete(final boolean newPush)
	{
		final ArrayList<ICheckVideoPushListener> listeners;
		synchronized (pushListeners)
		{
			listeners = new ArrayList<ICheckVideoPushListener>(pushListeners);
			// Clearing both under the lock lets the next addPushListener start a new check;
			// listeners added after this point are not told about this one.
			pushListeners.clear();
			checking = null;
		}
		// Listeners are always called on the main thread, after the lock is released.
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				for (ICheckVideoPushListener listener : listeners)
					listener.onCheckVideoPushComplete(newPush);
			}
		});
	}
}
