/*
 * Refreshes an account's login token and makes sure the account has a qbId, then reports a result
 * code to every listener waiting on that account id. refreshToken registers listeners per id under
 * lock and starts the work only for the first one, so callers asking about the same id share a
 * single refresh. doRefresh chooses the route: type 2 goes straight to fetchQbId. isQQAccount
 * accounts use either a ticket exchange through the quick-login proxy, answered by onLoginSucc,
 * onLoginFail and onShowCheckImage, or a sid WUP request. isWXAccount accounts go through
 * WXTokenRefresher, which answers via onRefreshToken. Results reach notifyRefreshResult, which
 * updates or invalidates the stored account, may log out, fires the listeners and clears them, and
 * reports a beacon event.
 */
package com.tencent.mtt.browser.account;

import MTT.QBIdResponse;
import MTT.SidInfo;
import MTT.SidRequest;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.common.utils.StringUtils;
import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.account.api.AccountListener;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 刷新帐号的Token，QQ、微信帐号通用，刷新结果通过AccountListener回调
 */

public class AccountManager implements IWUPRequestCallBack, IWTLoginStateListener,
		AccountListener {

	private static final String TAG = AccountManager.class.getName();

	/**
	 * Maps an account id to the listeners waiting on its refresh. The map is created lazily.
	 * notifyRefreshResult empties a list but keeps its key, so the next refreshToken call for that
	 * id finds a list of size 1 and starts a new refresh.
	 */
	private HashMap<String, ArrayList<AccountListener>> listenersMap = null;
	/**
	 * A zero-length array used only as the monitor guarding listenersMap.
	 */
	private Object lock = new byte[0];
	/**
	 * Holds the qq whose ticket exchange doRefresh started last. onShowCheckImage needs it because
	 * that callback carries no account. Declaring it volatile makes the write visible to the
	 * thread that reads it in a callback.
	 */
	private volatile String exchangingQQ = null;

	public static AccountManager instance = null;

    public int state = -1;

	/**
	 * Creates the single instance on first call.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * 升级帐号
	 * 
	 * @param userInfo
	 *            要升级的帐号
	 * @param listener
	 *            升级结果回调
	 * @return 是否发起请求解析成功
	 */
	public boolean refreshToken(com.tencent.mtt.base.account.AccountInfo userInfo, AccountListener listener) {
		return refreshToken(userInfo, listener, 1, (byte) 1);
	}

	/**
	 * 升级帐号
	 * 
	 * @param userInfo
	 *            要升级的帐号
	 * @param listener
	 *            升级结果回调
	 * @return 是否发起请求解析成功
	 */
	public boolean refreshToken(com.tencent.mtt.base.account.AccountInfo userInfo, AccountListener listener, int refreshModel) {
		return refreshToken(userInfo, listener, refreshModel, (byte) 1);
	}

	/**
	 * 升级帐号
	 * 
	 * @param userInfo
	 *            要升级的帐号
	 * @param listener
	 *            升级结果回调
	 * @param type
	 *            为2时直接获取QBID，否则QQ帐号先换票，微信帐号先刷新票据
	 * @return 是否发起请求解析成功
	 */
	public boolean refreshToken(com.tencent.mtt.base.account.AccountInfo userInfo, AccountListener listener, int refreshModel, byte type) {
		// When any precondition fails, the method returns false without registering the listener.
		if (userInfo == null || listener == null || !userInfo.isLogined()) {
			return false;
		}

		String id = userInfo.getQQorWxId();
		synchronized (lock) {
			if (listenersMap == null){
				listenersMap = new HashMap<String, ArrayList<AccountListener>>();
			}
			ArrayList<AccountListener> listerList = listenersMap.get(id);
			if (listerList == null) {
				listerList = new ArrayList<AccountListener>();
				listenersMap.put(id, listerList);
			}
			// A listener already waiting on this id is not added twice.
			if (!listerList.contains(listener)) {
				listerList.add(listener);
			}
			// Only the call that makes the list size 1 starts any work; every later caller just
			// waits for the same result. When offline, -10001 is reported at once, which fires and
			// removes the listener just added. The nested synchronized block in
			// notifyRefreshResult is reentrant on the same lock, so there is no deadlock.
			if (listerList.size() == 1) {
				if(com.tencent.common.http.Apn.isNetworkAvailable()){
					boolean started = doRefresh(userInfo, type);
					if (!started) {
						// Dropping the whole entry lets the next call for this id retry from
						// scratch.
						listenersMap.remove(id);
					}
					return started;
				}else{
					notifyRefreshResult(userInfo, -10001);
					return true;
				}
			}
			return true;
		}
	}

	/**
	 * An AccountInfo carrying only the qq is enough for notifyRefreshResult to find the waiting
	 * listeners by id. Codes -1009, -1007 and -1000 map to -10001, which only reports. Every other
	 * code maps to -10002, which invalidates the account and logs it out if it is current.
	 */
	public void onLoginFail(String account, int errCode, Bundle extras) {
		com.tencent.mtt.base.account.AccountInfo userInfo = new com.tencent.mtt.base.account.AccountInfo();
		userInfo.qq = account;
		if (errCode == -1009 || errCode == -1007 || errCode == -1000) {
			notifyRefreshResult(userInfo, -10001);
		} else {
			notifyRefreshResult(userInfo, -10002);
		}
        // The listener is removed from the proxy in a posted task, not inside this callback.
        com.tencent.mtt.x86.TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IWTQuickLoginProxy wtQuickLoginProxy = BrowserEngine.getInstance().getQuickLoginManager().getProxy();
                if(wtQuickLoginProxy != null){
                    wtQuickLoginProxy.clearWTLoginStateListener(AccountManager.this);
                }
            }
        });
	}

	/**
	 * Copying a stored qbId means fetchQbId finds it non-empty and reports 0 straight away instead
	 * of sending a qbId request.
	 */
	public void onLoginSucc(com.tencent.mtt.base.account.AccountInfo userInfo) {
		if (userInfo == null || TextUtils.isEmpty(userInfo.getQQorWxId())) {
			notifyRefreshResult(userInfo, -10002);
			return;
		}
		com.tencent.mtt.base.account.AccountInfo account = BrowserEngine.getInstance().getAccountService().getAccount(userInfo.getQQorWxId(),
				1);
        if(account != null && !TextUtils.isEmpty(account.qbId)){
            userInfo.qbId = account.qbId;
        }
		fetchQbId(userInfo);
        com.tencent.mtt.x86.TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IWTQuickLoginProxy wtQuickLoginProxy = BrowserEngine.getInstance().getQuickLoginManager().getProxy();
                if(wtQuickLoginProxy != null){
                    wtQuickLoginProxy.clearWTLoginStateListener(AccountManager.this);
                }
            }
        });
	}

	public void onShowCheckImage(Bitmap checkimage) {
		// The account is the QQ whose ticket exchange was last started. The user still has to answer
		// the check image, so its waiting listeners get -10001, which keeps the login.
		com.tencent.mtt.base.account.AccountInfo userInfo = new com.tencent.mtt.base.account.AccountInfo();
		userInfo.qq = exchangingQQ;
		notifyRefreshResult(userInfo, -10001);
        com.tencent.mtt.x86.TaskScheduler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IWTQuickLoginProxy wtQuickLoginProxy = BrowserEngine.getInstance().getQuickLoginManager().getProxy();
                if(wtQuickLoginProxy != null){
                    wtQuickLoginProxy.clearWTLoginStateListener(AccountManager.this);
                }
            }
        });
	}

	/**
	 * The stored record for this id is merged with userInfo first, so the later requests carry the
	 * stored fields. A null proxy returns false, and refreshToken then drops the listener entry.
	 * This listener is registered on the proxy before exchangeTickets, so the login callbacks
	 * reach this object.
	 */
	private boolean doRefresh(com.tencent.mtt.base.account.AccountInfo userInfo, byte upType) {
		if (userInfo == null || TextUtils.isEmpty(userInfo.getQQorWxId())) {
			return false;
		}
		com.tencent.mtt.base.account.AccountInfo accountInfo = BrowserEngine.getInstance().getAccountService().getAccount(userInfo.getQQorWxId(),
				1);
		if (accountInfo != null) {
			com.tencent.mtt.base.account.AccountUtils.mergeAccountInfo(userInfo, accountInfo);
		}
		if (upType == 2) {
			fetchQbId(userInfo);
			return true;
		}
		if (userInfo.isQQAccount()) {
            IWTQuickLoginProxy proxy = BrowserEngine.getInstance().getQuickLoginManager().getProxy();
            if (proxy != null) {
                if (!proxy.isNeedLoginWithPassword(userInfo.qq)) {
                    exchangingQQ = userInfo.qq;
                    proxy.addWTLoginStateListener(this);
                    proxy.exchangeTickets(userInfo.qq);
                } else {
                    WUPRequest request = buildSidWupRequest(userInfo);
                    WUPTaskProxy.send(request);
                }
                return true;
            } else {
                return false;
            }
		} else if (userInfo.isWXAccount()) {
			com.tencent.mtt.x86.TaskScheduler.getInstance().post(new Runnable() {
				public void run() {
					WXTokenRefresher.getInstance().refresh(userInfo, AccountManager.this);
				}
			});
			return true;
		}
		return true;
	}

	/**
	 * Type 0 routes the success callback to handleSidResponse. The bound account lets both the
	 * success and the failure callbacks know which id to notify.
	 */
	public WUPRequest buildSidWupRequest(com.tencent.mtt.base.account.AccountInfo account){
		WUPRequest request = new WUPRequest("sidHex", "getSidInfoHexV14");
		request.setRequestCallBack(this);
		request.setType((byte) 0);
		request.put("sidReq", createSidRequest(account));
		request.setBindObject(account);
		return request;
	}
	
	/**
	 * First applies the side effects of errCode, then fires the listeners for the id and logs a
	 * beacon string. For example, a -10002 with one listener gives
	 * "AccountCenter:<current>_RefreshFail_l:<class>_FireLister_<account>". When there is no
	 * usable id, only the beacon is sent and no listener is called.
	 */
	private void notifyRefreshResult(com.tencent.mtt.base.account.AccountInfo refreshAccountInfo, int errCode) {
		StringBuilder builder = new StringBuilder();
		builder.append("AccountCenter:" + BrowserEngine.getInstance().getAccountService().getCurrentAccount().toString());
		if (refreshAccountInfo == null || TextUtils.isEmpty(refreshAccountInfo.getQQorWxId())) {
			builder.append("_").append("UserInfoInvalidate");
			reportBeacon(builder.toString());
			return;
		}
		if (errCode == -10002) {
			builder.append("_").append("RefreshFail");
			// 判断刷新的当前帐号，要清除当前登陆态
			logoutIfCurrent(refreshAccountInfo);
			BrowserEngine.getInstance().getAccountService().invalidateAccount(refreshAccountInfo.getQQorWxId());
		} else if (errCode == -10001) {
			builder.append("_").append("RefreshOKUserTokenNotOk");
		} else if (errCode == 0) {
			builder.append("_").append("RefreshOK");
			// A successful refresh that still lacks a token or a qbId is not stored. It only logs
			// out the matching current account.
			if (TextUtils.isEmpty(refreshAccountInfo.getQQorWxToken()) || TextUtils.isEmpty(refreshAccountInfo.qbId)) {
				logoutIfCurrent(refreshAccountInfo);
			} else {
				// 如果刷新到用户信息有TOKEN，有QBID，那就提交一次Token回中心
				BrowserEngine.getInstance().getAccountService().updateAccount(refreshAccountInfo);
				BrowserEngine.getInstance().getAccountService().commitToken(refreshAccountInfo);
			}
		}
		synchronized (lock) {
			if (listenersMap == null || listenersMap.size() <= 0) {
				builder.append("_").append("listenersEmpty");
				reportBeacon(builder.toString());
				return;
			}
			ArrayList<AccountListener> listerList = listenersMap.get(refreshAccountInfo.getQQorWxId());
			if (listerList != null && listerList.size() > 0) {
				// The list is walked from the end so that remove(i) never shifts an entry not yet
				// visited. Every entry is removed, including null ones. A RemoteException from one
				// listener is swallowed, so the rest are still called.
				for (int i = listerList.size() - 1; i >= 0; i--) {
					AccountListener accountListener = listerList.get(i);
					if (accountListener != null) {
						try {
							accountListener.onRefreshToken(refreshAccountInfo, errCode);
						} catch (RemoteException e) {

						}
						builder.append("_").append("l:" + accountListener.getClass().getName());
					}
					listerList.remove(i);
				}
				builder.append("_").append("FireLister");
				builder.append("_").append(refreshAccountInfo.toString());
				reportBeacon(builder.toString());
			} else {
				builder.append("_").append("AccountlistenersEmpty");
				reportBeacon(builder.toString());
			}
		}
	}

	/**
	 * Logs out only when an account is logged in and its id matches the refreshed id, compared
	 * ignoring case.
	 */
	private void logoutIfCurrent(com.tencent.mtt.base.account.AccountInfo refreshAccountInfo) {
		if (BrowserEngine.getInstance().getAccountService().hasLoginedAccount()) {
			com.tencent.mtt.base.account.AccountInfo current = BrowserEngine.getInstance().getAccountService().getCurrentAccount();
			if (refreshAccountInfo != null && current != null) {
				if (StringUtils.isStringEqualsIgnoreCase(current.getQQorWxId(), refreshAccountInfo.getQQorWxId())) {
					BrowserEngine.getInstance().logout(true);
				}
			}
		}
	}

	/**
	 * A null account yields an empty request. The qq value fills both uin and qq.
	 */
	private SidRequest createSidRequest(com.tencent.mtt.base.account.AccountInfo info) {
		SidRequest info1 = new SidRequest();
		if (info != null) {
			info1.sid = info.sid;
			info1.uin = info.qq;
			info1.qq = info.qq;
			info1.a2 = info.A2;
		}
		return info1;
	}

	/**
	 * Every failure maps to -10002. A missing request, or a bind object that is not an
	 * AccountInfo, falls back to a null account, which only reports the beacon.
	 */
	public void onWUPTaskFail(WUPRequestBase request) throws RemoteException {
		if (request == null) {
			notifyRefreshResult(null, -10002);
		} else {
			Object obj = request.getBindObject();
			if (obj != null && (obj instanceof com.tencent.mtt.base.account.AccountInfo)) {
				notifyRefreshResult((com.tencent.mtt.base.account.AccountInfo) obj, -10002);
			} else {
				notifyRefreshResult(null, -10002);
			}
		}
	}

	/**
	 * The request type chooses the handler: 0 for sid and 1 for qbId. Other types, a null request
	 * and a null response are ignored.
	 */
	public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) throws RemoteException {
		if(request == null || response == null){
			return;
		}
		switch (request.getType()) {
		case 0:
			handleSidResponse(request, response);
			break;
		case 1:
			handleQbIdResponse(request, response);
			break;
		}
	}

	public IBinder asBinder() {
		return null;
	}

	// 生成QBID
	private void fetchQbId(com.tencent.mtt.base.account.AccountInfo userInfo) {
		if (userInfo == null) {
			notifyRefreshResult(userInfo, -10002);
		} else if (TextUtils.isEmpty(userInfo.qbId) && !TextUtils.isEmpty(userInfo.getQQorWxId())) {
			WUPRequest request = null;
			if (userInfo.isQQAccount()) {
				request = com.tencent.mtt.base.account.AccountHelper.createQQQbIdRequest(userInfo, this);
				request.setType((byte) 1);
				WUPTaskProxy.send(request);
			} else {
				request = com.tencent.mtt.base.account.AccountHelper.createWXQbIdRequest(userInfo, this);
				request.setType((byte) 1);
				WUPTaskProxy.send(request);
			}
		} else {
			notifyRefreshResult(userInfo, 0);
		}
	}

	/**
	 * Copies the qbId from the "stRsp" response into the bound account and reports 0.
	 * notifyRefreshResult then stores the account only if both the token and the qbId are
	 * non-empty.
	 */
	private void handleQbIdResponse(WUPRequestBase request, WUPResponseBase response) {
		if (response == null || request == null) {
			notifyRefreshResult(null, -10002);
			return;
		}
		Object obj = request.getBindObject();
		com.tencent.mtt.base.account.AccountInfo userInfo = null;
		if (obj != null && (obj instanceof com.tencent.mtt.base.account.AccountInfo)) {
			userInfo = (com.tencent.mtt.base.account.AccountInfo) obj;
			Object obj2 = response.get("stRsp");
			if (obj2 == null) {
				notifyRefreshResult(userInfo, -10002);
			} else {
				QBIdResponse response1 = (QBIdResponse) obj2;
				userInfo.qbId = response1.account.qbId;
				notifyRefreshResult(userInfo, 0);
			}
			return;
		}
		notifyRefreshResult(null, -10002);
	}

	/**
	 * A null return code, -1 or -2 counts as failure. Otherwise the sid info's stWxWeb is copied
	 * into the account, and the flow continues with fetchQbId.
	 */
	private void handleSidResponse(WUPRequestBase request, WUPResponseBase response) {
		if (request == null || request.getBindObject() == null) {
			notifyRefreshResult(null, -10002);
			return;
		}
		com.tencent.mtt.base.account.AccountInfo userInfo = (com.tencent.mtt.base.account.AccountInfo) request.getBindObject();
		if (response == null || response.getReturnCode() == null || response.getReturnCode() == -1 || response.getReturnCode() == -2) {
			notifyRefreshResult(userInfo, -10002);
			return;
		}
		SidInfo stSidInfo = (SidInfo) response.get("stSidInfo");
		if (stSidInfo != null) {
 			userInfo.stWxWeb = stSidInfo.stWxWeb;
			fetchQbId(userInfo);
		} else {
			notifyRefreshResult(userInfo, -10002);
		}
	}

	/**
	 * Sends one event whose only field, "info", holds the assembled trace string.
	 */
	private void reportBeacon(String info) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("info", info);
		com.tencent.mtt.external.beacon.BeaconReporter.getInstance().report("MTT_ACCOUNT_CENTER_REFRESH_TOKEN", map);
	}

	@Override
	public void onRefreshToken(AccountInfo refreshAccountInfo,
			int errCode) {
		notifyRefreshResult(refreshAccountInfo, errCode);
	}

}
