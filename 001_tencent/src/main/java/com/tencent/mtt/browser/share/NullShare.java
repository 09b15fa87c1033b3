/*
 * Implements IShare with no behaviour. Every void method is empty, every boolean query returns
 * false, every int query returns -1, and the object getters return null, except getWxAppId and
 * curDexVersion, which return fixed strings. Lists and hooks come back as null rather than empty,
 * so any caller that uses them needs a null check.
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

public class NullShare implements IShare {

	/**
	 * Returns -1 for any package name, including null.
	 */
	@Override
	public int canShareTo(String packageName) {
		return -1;
	}
	@Override
	public void doShare(final Message msg) {
		
	}
	
	/**
	 * Reports WeChat fast login as unavailable.
	 */
	@Override
	public boolean canUseWXFastLogin() {
		return false;
	}

	/**
	 * This and the support checks below return false whatever the arguments.
	 */
	@Override
	public boolean isSupporWx() {
		return false;
	}
	@Override
	public boolean isSupportQZone(int context) {
		return false;
	}
	
	@Override
	public boolean isSupportQZoneByQQ() {
		return false;
	}
	@Override
	public boolean isSupportQQ(int context, String shareToPkgName, int clientApiVer) {
		return false;
	}
	@Override
	public void procIntent(WXEntryActivity activity, Intent intent) {
		
	}
	@Override
	public void processRsp(BaseResp resp) {
		
	}
	@Override
	public int getRet(String pkgName, int clientApiVer) {
		return -1;
	}
	@Override
	public void doShare(ShareData mShareData) {
		
	}
	@Override
	public void addShareStateListener(ShareStateListener listener) {
		
	}
	@Override
	public void removeShareStateListener(ShareStateListener listener) {
		
	}
	/**
	 * Returns a fixed string constant; nothing is read from configuration.
	 */
	@Override
	public String getWxAppId() {
	  return "YOUR_WX_APP_ID";
	}
	@Override
	public void handlerFastSpreadExtraIntent(Intent in) {
		
	}
	@Override
	public void insertFastSpreadItem(ArrayList<AppUtils.AppItem> allItems) {
		
	}
	/**
	 * Returns a fixed string constant, whatever code is loaded.
	 */
	@Override
	  public String curDexVersion() {
		  return "20150916_151353";
	}
	@Override
	public void addSpreadListener(SpreadManager.SpreadContext pkgUtils, SpreadListener listener) {
		
	}
	/**
	 * No push message is treated as handled.
	 */
	@Override
	public boolean processFsPushMsg(RawPushData rawMsg, byte[] data) {
		return false;
	}
	@Override
	public void handlePushDeviceSnifferData(byte[] data) {
		
	}
	@Override
	public void removeSpreadListener(SpreadListener listener) {
		
	}
	@Override
	public void requestBindDevice(SpreadManager.SpreadContext pkgUtils, int deviceId) {
		
	}
	/**
	 * Returns null, not an empty list, for every context and code.
	 */
	@Override
	public ArrayList<MbItem> getDeviceMbItemList(SpreadManager.SpreadContext pkgUtils,
			String spreadCode) {
		return null;
	}
	@Override
	public void updateLocalBindDeviceGroupData(SpreadManager.SpreadContext pkgUtils,
			ArrayList<MbItem> items, String spreadCode) {
		
	}
	@Override
	public void sendRequestUnbindUinDevice(String spreadCode, byte[] pushMsg) {
	}
	@Override
	public void openMultiPages(List<ShareMsg> shareMsgs, int index) {
		
	}
	@Override
	public void checkCachePageMsgs(List<RawPushData> msgs) {
		
	}
	@Override
	public void handleSharePageNotify(Bundle bundle) {
		
	}
	/**
	 * A null loader means there is no startup task to run for this implementation.
	 */
	@Override
	public StartupTask getLoader() {
		return null;
	}
	@Override
	public void exidWebBind() {
		
	}
	/**
	 * A null shutter means there is no shutdown work.
	 */
	@Override
	public Shutdownable getShutter() {
		return null;
	}
	@Override
	public void sendRequestBindUinDevice(String spreadCode, Object deviceBindInfo) {
	}
	@Override
	public void checkCachePageMsgs() {
		
	}
	@Override
	public void deviceLogoutDialog(int deviceId) {
		
	}
	@Override
	public void setShareBundle(Object bundle) {
		
	}
	@Override
	public void saveGuidFile() {
		
	}
	@Override
	public void startDeviceBind(String data) {
		
	}
	@Override
	public void clearTips(int currentType) {
		
	}
	@Override
  public void addTipShowMsg(ArrayList<ShareMsg> mFixSdckMsgs) {
	}
	/**
	 * Returns null rather than an empty message list.
	 */
	@Override
	public List<ShareMsg> getCurMsgList() {
		return null;
	}
	@Override
	public void syncCacheMsgs(List<RawPushData> msgs) {
		
	}
	/**
	 * Returns the same -1 code used by canShareTo, getRet and getCurType.
	 */
	@Override
	public int clearCurTips() {
		return -1;
	}
	@Override
	public void clearCachePageNotifyMsg(int msgType) {
		
	}
	@Override
	public void reportDeviceToken(String token) {
		
	}
	@Override
	public void processSnifferInfo(String string) {
		
	}
  @Override
  public void notifySnifferSettingChanged() {
    
  }
  @Override
  public boolean isFastSpreadMsg(int type) {
    return false;
  }
  @Override
  public int getCurType() {
    return -1;
  }
  @Override
  public void sendInstallRet(String soName, JSONObject retJson) {
    
  }
  @Override
  public void deviceSnifferHandle() {
  }
  @Override
  public void initNotify(PushRemoteService pushRemoteService) {
  }
  @Override
  public void showDeviceLogoutNotification(byte[] pushMsg) {
    
  }
  @Override
  public void showNotifyMultiMsg(boolean hasDeviceMsg,ArrayList<RawPushData> deviceRaw) {
    
  }
}
