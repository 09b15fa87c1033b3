/*
 * Fetches the discovery video list from the videocenter WUP service and hands it to a
 * DiscoveryListener. loadLocationAndRequest asks the geolocation manager for a position, and
 * either of its callbacks calls sendRequest, with or without coordinates. sendRequest builds a
 * WUPRequest with this object as its callback and queues it through WUPTaskProxy. The reply
 * arrives in onWUPTaskSuccess, which turns the response map into a DiscoveryResult, or in
 * onWUPTaskFail. Every outcome goes to the single listener field, and clearListener silences later
 * reports without cancelling a request in flight.
 */
package com.tencent.mtt.browser.video.list;

import MTT.DiscoveryVideoReq;
import MTT.DiscoveryVideoRsp;
import MTT.GeoVideoInfo;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.common.http.Apn;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.utils.ActivityUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;
import java.util.Map;

public class DiscoveryVideoFetcher implements IWUPRequestCallBack
{
	/**
	 * Service name, function name and request type used by every sendRequest call.
	 */
	private static String serverName = "videocenter";
	private static String functionName = "discovVideo";
	private static byte requestType = 1;

	/**
	 * Keys under which the request struct is put and the response struct is read back.
	 */
	private static String requestKey = "stDiscoveryVideoReq";
	private static String responseKey = "stDiscoveryVideoRsp";

	public interface DiscoveryListener
	{
		void onResult(DiscoveryVideoFetcher fetcher, DiscoveryResult result);

		void onError(DiscoveryVideoFetcher fetcher, int errorCode);
	}

	/**
	 * Only the most recent request is kept; sendRequest replaces it each time.
	 */
	private WUPRequest request = null;
	/**
	 * Sole receiver of results and errors; when null, outcomes are dropped.
	 */
	public DiscoveryListener listener = null;

	private Handler handler = new Handler(Looper.getMainLooper());

	public void clearListener()
	{
		listener = null;
	}

	public void loadLocationAndRequest()
	{
		// Both callbacks end in sendRequest; the Bundle callback ignores its argument and sends
		// without coordinates.
		BrowserEngine.getInstance().getGeolocationManager().requestLocation(new ValueCallback<Location>()
		{
			public void handleLocation(Location location)
			{
				sendRequest(location);
			}

			@Override
			public void onReceiveValue(Location value)
			{
				handleLocation(value);
			}
		}, new ValueCallback<Bundle>()
		{
			public void handleBundle(Bundle bundle)
			{
				sendRequest(null);
			}

			@Override
			public void onReceiveValue(Bundle value)
			{
				handleBundle(value);
			}
		});
	}

	@Override
	public IBinder asBinder()
	{
		return null;
	}

	@Override
	public void onWUPTaskSuccess(WUPRequestBase wuprequestbase, WUPResponseBase wupresponsebase)
	{
		// -1 means no specific code was chosen, which routes the failure through onWUPTaskFail;
		// any other value goes straight to onError.
		int errorCode = -1;

		// do/while(false) acts as a breakable block: every break jumps to the error dispatch
		// below, while a successful parse returns early.
		do
		{
			// A null response leaves errorCode at -1 and is handled like a transport failure.
			if (wupresponsebase != null)
			{
				if (wupresponsebase.getReturnCode() == null)
				{
					break;
				}

				int code = wupresponsebase.getReturnCode();
				// Return codes other than 0 and 10001 also fall back to onWUPTaskFail, not to
				// onError with 4.
				if (code != 0 && code != 10001)
				{
					break;
				}

				Object obj = wupresponsebase.get(responseKey);

				// A missing or wrongly typed payload is reported as error 4.
				if (!(obj instanceof DiscoveryVideoRsp))
				{
					errorCode = 4;
					break;
				}

				DiscoveryVideoRsp rsp = (DiscoveryVideoRsp) obj;
				DiscoveryResult result = new DiscoveryResult();

				result.key = rsp.mainKey;
				result.groups = new ArrayList<>();
				Map<String, ArrayList<GeoVideoInfo>> videoMap = rsp.videoMap;

				// The entry keyed by mainKey becomes the main video list and every other entry
				// becomes a named group. For mainKey "hot" and a map {hot:[v1,v2], near:[v3]},
				// videos is [v1,v2] and groups holds one group "near" with [v3].
				for (String key : videoMap.keySet())
				{
					if (key.equals(rsp.mainKey))
					{
						result.videos = videoMap.get(key);
						continue;
					}

					DiscoveryResult.DiscoveryGroup group = result.new DiscoveryGroup();
					group.name = key;
					group.videos = videoMap.get(key);

					result.groups.add(group);
				}

				// 0为正常结束,10001为结束,代表没有更多数据了
				if (code == 10001)
				{
					result.hasMore = false;
				}

				// A result with no main key or an empty main list is reported as error 4 rather
				// than delivered, even when groups were parsed.
				if (result.key == null || result.videos == null || result.videos.size() == 0)
				{
					errorCode = 4;
					break;
				}

				if (listener != null)
				{
					listener.onResult(this, result);
				}

				return;
			}
		} while (false);

		if (errorCode == -1)
		{
			onWUPTaskFail(wuprequestbase);
		}
		else if (listener != null)
		{
			listener.onError(this, errorCode);
		}
	}

	@Override
	public void onWUPTaskFail(WUPRequestBase wuprequestbase)
	{
		// The code is picked from connectivity at the time of this callback, not from why the
		// request failed.
		if (listener != null)
		{
			// 3: no network connection, 1: request failed
			if (!Apn.isNetworkConnected())
			{
				listener.onError(this, 3);
			}
			else
			{
				listener.onError(this, 1);
			}
		}
	}

	public void sendRequest(Location location)
	{
		// Detaching the previous request's callback keeps a superseded request from reporting into
		// this fetcher, so only the newest one reaches the listener.
		if (request != null)
		{
			request.setRequestCallBack(null);
		}

		request = new WUPRequest(serverName, functionName, this);
		request.setType(requestType);

		String guid = ActivityUtils.getGuid();
		String qua = BrowserEngine.getInstance().getStatInfo().getQua();
		DiscoveryVideoReq req = new DiscoveryVideoReq();
		req.guid = guid;
		req.qua = qua;

		// Without a location only guid and qua are sent; setLocation takes longitude first, then
		// latitude.
		if (location != null)
		{
			req.setLocation(location.getLongitude(), location.getLatitude());
		}

		request.put(requestKey, req);

		WUPTaskProxy.send(request);
	}
}
