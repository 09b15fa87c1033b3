/*
 * Declares the operations of the browser's share module: sharing to other apps, WeChat, QZone and
 * QQ; handling WeChat SDK responses; fast-spread device binding and listeners; push and
 * cached-page messages; tips and notifications; and startup and shutdown hooks. Callers depend
 * only on this interface, so NullShare, whose methods do nothing and return -1, false or null, can
 * be used in place of a working implementation.
 */
package com.tencent.mtt.browser.share;

import MTT.MbItem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.browser.push.RawPushData;
import com.tencent.mtt.browser.push.service.PushRemoteService;
import com.tencent.mtt.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface IShare {

	/**
	 * Takes the intent delivered to WXEntryActivity, the activity the WeChat SDK calls back into.
	 */
	public void procIntent(WXEntryActivity activity, Intent intent);
	public int clearCurTips();
	public void clearCachePageNotifyMsg(int msgType);
	/**
	 * BaseResp is the WeChat SDK response type, so this receives the result of a WeChat request.
	 */
	public void processRsp(BaseResp resp);
	
	/**
	 * Returns an int code for a target package; NullShare returns -1.
	 */
	public int canShareTo(String packageName);
	/**
	 * Two overloads start a share, one from a Handler Message and one from a ShareData.
	 */
	public void doShare(Message msg);
	public void doShare(ShareData mShareData);
	public boolean canUseWXFastLogin();
	
	public boolean isSupporWx();
	public boolean isSupportQZone(int type);
	public boolean isSupportQZoneByQQ();
	public boolean isSupportQQ(int type, String shareToPkgName, int clientApiVer);
	
	public int getRet(String pkgName, int clientApiVer);
	
	/**
	 * Add and remove form a pair for share state listeners.
	 */
	public void addShareStateListener(ShareStateListener listener);
	public void removeShareStateListener(ShareStateListener listener);
	
	public String getWxAppId();
	
	public void handlerFastSpreadExtraIntent(Intent in);
	
	public void insertFastSpreadItem(ArrayList<AppUtils.AppItem> allItems);
	
	public String curDexVersion();
	
	/**
	 * Spread listeners are registered together with a SpreadManager.SpreadContext but are removed
	 * by the listener alone.
	 */
	public void addSpreadListener(SpreadManager.SpreadContext pkgUtils, SpreadListener listener);
	/**
	 * Returns whether the raw push message was handled; NullShare returns false for every message.
	 */
	public boolean processFsPushMsg(RawPushData rawMsg, byte[] data);
	public void handlePushDeviceSnifferData(byte[] data);
	
	public void removeSpreadListener(SpreadListener listener);
	
	public void requestBindDevice(SpreadManager.SpreadContext pkgUtils, int deviceId);
	
	public ArrayList<MbItem> getDeviceMbItemList(SpreadManager.SpreadContext pkgUtils, String spreadCode);
	
	public void updateLocalBindDeviceGroupData(SpreadManager.SpreadContext pkgUtils, ArrayList<MbItem> items,
			String spreadCode);
	
	public void sendRequestUnbindUinDevice(String spreadCode, byte[] pushMsg);
	public void openMultiPages(List<ShareMsg> shareMsgs, int index);
	/**
	 * checkCachePageMsgs is overloaded, with and without an explicit list of raw push messages.
	 */
	public void checkCachePageMsgs(List<RawPushData> msgs);
	
	/**
	 * Boot hooks: a StartupTask to load the module and a Shutdownable to close it. Both can be
	 * null, as they are in NullShare.
	 */
	public StartupTask getLoader();
	public Shutdownable getShutter();
	public void sendRequestBindUinDevice(String spreadCode, Object deviceBindInfo);
	
	public void checkCachePageMsgs();
	public void deviceLogoutDialog(int i);
	public void setShareBundle(Object bundle);
	public void saveGuidFile();
	
	public void startDeviceBind(String data);
	public void clearTips(int currentType);
	/**
	 * May return null instead of a list, as NullShare does.
	 */
	public List<ShareMsg> getCurMsgList();
	public void notifySnifferSettingChanged();
	
	public boolean isFastSpreadMsg(int type);
	public int getCurType();
	public void reportDeviceToken(String token);
	public void deviceSnifferHandle();
	public void syncCacheMsgs(List<RawPushData> msgs);
	
	public void sendInstallRet(String soName, JSONObject json);
	public void processSnifferInfo(String string);
	public void showDeviceLogoutNotification(byte[] pushMsg);
	
	public void handleSharePageNotify(final Bundle bundle);
	public void showNotifyMultiMsg(boolean hasDeviceMsg,ArrayList<RawPushData> deviceRaw);
	public void initNotify(PushRemoteService service);
	public void addTipShowMsg(ArrayList<ShareMsg> mFixSdckMsgs);
	public void exidWebBind();
	
}
