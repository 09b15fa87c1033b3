/*
 * Each requestWeather call sends one weather request, and the WUP callbacks publish the outcome.
 * On success the full answer is saved to the cache file and the fields the home view needs are
 * kept in memory. On failure the held answer is dropped. Both paths clear mRequesting and then
 * broadcast, so a broadcast receiver reads the state already updated.
 */
package com.tencent.mtt.base.account.card;

import MTT.ReqWeatherInfo;
import MTT.RspWeatherInfoEx;
import MTT.WeatherHomeMsgInfo;

import android.content.Intent;
import android.os.IBinder;

import com.qq.taf.jce.JceOutputStream;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The weather of the user's location, fetched over WUP (servant "weather", function
 * "getWeatherInfoEx", ReqWeatherInfo "req" with an empty city, RspWeatherInfoEx "rsp").
 * getStatus is 0 once an answer is held (getWeatherInfo), 5 before that or after a failure:
 * readers then fall back to the last answer, kept in file_notification_weather.dat. Each
 * outcome is broadcast (ACT.weather.REFRESH / .REFRESH.FAIL).
 */
public class WeatherDataManager implements IWUPRequestCallBack {
	public static final int STATUS_OK = 0;
	public static final int STATUS_USE_CACHE = 5;

	private static WeatherDataManager sInstance;

	/**
	 * The WUP callbacks write these fields and other threads read them without a lock, so each one
	 * is volatile. The three fields are not updated together as one step.
	 */
	private volatile boolean mRequesting = false;
	private volatile int mStatus = STATUS_USE_CACHE;
	private volatile WeatherHomeMsgInfo mWeatherInfo = null;

	public static synchronized WeatherDataManager getInstance() {
		if (sInstance == null)
			sInstance = new WeatherDataManager();
		return sInstance;
	}

	public boolean isRequesting() {
		return mRequesting;
	}

	public int getStatus() {
		return mStatus;
	}

	public WeatherHomeMsgInfo getWeatherInfo() {
		return mWeatherInfo;
	}

	/**
	 * mRequesting is not checked here, so a second call sends another request. Only the callbacks
	 * clear the flag.
	 */
	public void requestWeather() {
		mRequesting = true;
		WUPRequest request = new WUPRequest("weather", "getWeatherInfoEx", this);
		request.put("req", new ReqWeatherInfo());
		WUPTaskProxy.send(request);
	}

	@Override
	public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) {
		Object rsp = response.get("rsp");
		Integer ret = response.getReturnCode();
		// A missing or nonzero return code, or a rsp of some other type, takes the failure path:
		// the held info is cleared and the FAIL broadcast goes out.
		if (ret == null || ret.intValue() != 0 || !(rsp instanceof RspWeatherInfoEx)) {
			onWUPTaskFail(request);
			return;
		}
		RspWeatherInfoEx info = (RspWeatherInfoEx) rsp;
		// The whole RspWeatherInfoEx is JCE-encoded in UTF-8 and saved. The cache file therefore
		// keeps every field, not only the five copied below.
		JceOutputStream jos = new JceOutputStream();
		jos.setServerEncoding("UTF-8");
		info.writeTo(jos);
		FileUtils.save(AppUtils.getDataFile("file_notification_weather.dat"), jos.toByteArray());
		WeatherHomeMsgInfo homeMsgInfo = new WeatherHomeMsgInfo();
		homeMsgInfo.pm25 = info.pm25;
		homeMsgInfo.weather = info.weather;
		homeMsgInfo.url = info.url;
		homeMsgInfo.warning = info.warning;
		homeMsgInfo.warningLevel = info.warningLevel;
		// The info is stored before the status turns to STATUS_OK, so a reader that sees the new
		// status also finds the new info.
		mWeatherInfo = homeMsgInfo;
		mStatus = STATUS_OK;
		mRequesting = false;
		BrowserEngine.getInstance().getContext().sendBroadcast(new Intent("com.tencent.QQBrowser.action.weather.REFRESH"));
	}

	@Override
	public void onWUPTaskFail(WUPRequestBase request) {
		// Even an earlier good answer is discarded here, so getWeatherInfo returns null after any
		// failed request.
		mWeatherInfo = null;
		mStatus = STATUS_USE_CACHE;
		mRequesting = false;
		BrowserEngine.getInstance().getContext().sendBroadcast(new Intent("com.tencent.QQBrowser.action.weather.REFRESH.FAIL"));
	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
