/*
 * Holds one shared copy of the live channel data. requestLiveData sends the request, and
 * onWUPTaskSuccess hands the response to the main thread, which rebuilds the class list, replaces
 * the channel map and defaults, then tells each registered observer. The getters return the
 * current list and map themselves; both are replaced wholesale on each response, so a caller sees
 * new data only by asking again. A failed request changes nothing and notifies no one.
 */
package com.tencent.mtt.browser.video.livechannel;

import MTT.VideoLiveChannelInfo;
import MTT.VideoLiveChannelReq;
import MTT.VideoLiveChannelRsp;
import MTT.VideoLiveClassifyInfo;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.video.browser.export.data.IVideoLiveDataCompleteObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The live channels: the classes and the channels of each class, loaded over WUP
 * (videocenter/getLiveChannel). Observers hear type 1 on the main thread when the data has
 * arrived.
 */
public class LiveChannelManager implements IWUPRequestCallBack
{
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static LiveChannelManager sInstance;

	/**
	 * Zero until the first response arrives, then set from each response together with
	 * defaultLiveId.
	 */
	public int defaultClassifyId = 0;
	public long defaultLiveId = 0;

	private ArrayList<ClassifyItem> classifyList = new ArrayList<ClassifyItem>();
	/**
	 * Keyed by class id; getChannelList gives null for a class with no entry.
	 */
	private Map<Integer, ArrayList<VideoLiveChannelInfo>> channelMap = new HashMap<Integer, ArrayList<VideoLiveChannelInfo>>();
	/**
	 * Touched only under its own lock; notifying works on a copy.
	 */
	private final ArrayList<IVideoLiveDataCompleteObserver> observers = new ArrayList<IVideoLiveDataCompleteObserver>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized LiveChannelManager getInstance()
	{
		if (sInstance == null)
			sInstance = new LiveChannelManager();
		return sInstance;
	}

	public void requestLiveData()
	{
		VideoLiveChannelReq req = new VideoLiveChannelReq();
		req.guid = ActivityUtils.getGuid();
		WUPRequest request = new WUPRequest("videocenter", "getLiveChannel", this);
		request.put("stReq", req);
		// Each response, including one from an earlier request, replaces all the data.
		WUPTaskProxy.send(request);
	}

	public ArrayList<ClassifyItem> getClassifyList()
	{
		// The live list, not a copy; a reference held across a response keeps the old data.
		return classifyList;
	}

	public ArrayList<VideoLiveChannelInfo> getChannelList(int classifyId)
	{
		return channelMap.get(classifyId);
	}

	public Map<Integer, ArrayList<VideoLiveChannelInfo>> getChannelMap()
	{
		return channelMap;
	}

	public void addObserver(IVideoLiveDataCompleteObserver observer)
	{
		synchronized (observers)
		{
			// Duplicates are skipped, so an observer is told once per response however often it
			// registers.
			if (!observers.contains(observer))
				observers.add(observer);
		}
	}

	public void removeObserver(IVideoLiveDataCompleteObserver observer)
	{
		synchronized (observers)
		{
			observers.remove(observer);
		}
	}

	public void setPlaySources(Map<Long, ArrayList<Integer>> sources)
	{
	}

	/**
	 * Live playing has ended: no channel's sources are in play.
	 */
	public void releaseLive()
	{
	}

	@Override
	public IBinder asBinder()
	{
		return null;
	}

	@Override
	public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response)
	{
		// Anything other than a VideoLiveChannelRsp under stRsp, including a null response, leaves
		// the data and observers untouched.
		Object obj = response != null ? response.get("stRsp") : null;
		if (!(obj instanceof VideoLiveChannelRsp))
			return;
		final VideoLiveChannelRsp rsp = (VideoLiveChannelRsp) obj;
		// All fields are replaced inside this main-thread task, so main-thread readers see either
		// the old or the new data, never a mix.
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				ArrayList<ClassifyItem> items = new ArrayList<ClassifyItem>();
				if (rsp.classifies != null)
				{
					for (VideoLiveClassifyInfo info : rsp.classifies)
					{
						ClassifyItem item = new ClassifyItem();
						item.classifyId = info.classifyId;
						item.name = info.name;
						// typeIndex is the class's position in the list; for example, the third
						// class gets 2.
						item.typeIndex = items.size();
						items.add(item);
					}
				}
				classifyList = items;
				// A missing map becomes empty, so getChannelList then gives null rather than
				// failing on a null map.
				channelMap = rsp.channelMap != null ? rsp.channelMap : new HashMap<Integer, ArrayList<VideoLiveChannelInfo>>();
				defaultClassifyId = rsp.defaultClassifyId;
				defaultLiveId = rsp.defaultLiveId;
				ArrayList<IVideoLiveDataCompleteObserver> list;
				synchronized (observers)
				{
					// Copied under the lock and notified outside it, so an observer may add or
					// remove itself during its callback.
					list = new ArrayList<IVideoLiveDataCompleteObserver>(observers);
				}
				for (IVideoLiveDataCompleteObserver observer : list)
					observer.onVideoLiveDataComplete(1);
			}
		});
	}

	@Override
	public void onWUPTaskFail(WUPRequestBase request)
	{
	}
}
