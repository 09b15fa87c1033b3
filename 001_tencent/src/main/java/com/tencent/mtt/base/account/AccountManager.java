package com.tencent.mtt.base.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.common.wup.IWUPRequestCallBack;
import com.tencent.common.wup.WUPRequestBase;
import com.tencent.common.wup.WUPResponseBase;
import com.tencent.mtt.base.account.snapshot.SnapshotAction;
import com.tencent.mtt.base.account.snapshot.SnapshotActionManager;
import com.tencent.mtt.base.wup.WUPRequest;
import com.tencent.mtt.base.wup.WUPTaskProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The account service: the current account, the accounts signed in on this device (by id), the
 * head image of the current one, and listeners for sign-in, account switch and head-image events.
 * Signing in itself is done by the sign-in service, which hands the signed-in account to login().
 */
public class AccountManager {

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed(int reason, String msg);
    }

    public interface HeadImageListener {
        void onHeadImageLoaded(String url, byte[] imageData);
    }

    private final AccountInfo accountInfo = new AccountInfo();
    private final HashMap<String, AccountInfo> accounts = new HashMap<>();
    private final ArrayList<LoginListener> loginListeners = new ArrayList<>();
    private final ArrayList<HeadImageListener> headImageListeners = new ArrayList<>();
    private final ArrayList<AccountListener> accountListeners = new ArrayList<>();

    public static boolean hasLoggedInAccount() {
        return BrowserEngine.getInstance().getAccountService().isLogined();
    }

    public boolean isLogined() {
        return accountInfo.isLogined();
    }

    /** Accounts here carry no paid membership, so none is a VIP. */
    public boolean isVip() {
        return false;
    }

    public boolean hasLoginedAccount() {
        return isLogined();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /** A copy of the current account; not logged in when nobody is signed in. */
    public synchronized AccountInfo getCurrentAccount() {
        AccountInfo current = new AccountInfo();
        AccountUtils.mergeAccountInfo(current, accountInfo);
        current.mType = accountInfo.mType;
        current.logined = accountInfo.logined;
        return current;
    }

    /** The signed-in user: the QQ number of a QQ account, the open id of a WeChat account. */
    public String getUserId() {
        return accountInfo.getQQorWxId();
    }

    /** The sign-in the offline-download requests carry: account kind, id and token. */
    public synchronized MTT.LoginInfo getLoginInfo() {
        MTT.LoginInfo info = new MTT.LoginInfo();
        info.loginType = accountInfo.mType;
        info.userId = accountInfo.getQQorWxId();
        info.token = accountInfo.getQQorWxToken();
        return info;
    }

    /** The head image of the signed-in account at size x size pixels; null without one. */
    public Bitmap getHeadBitmap(boolean round, int size, int type) {
        byte[] data = accountInfo.iconData;
        if (!isLogined() || data == null || data.length == 0)
            return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || size <= 0)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /** A stored account signed in on this device, by QQ number or open id; null if none. */
    public synchronized AccountInfo getAccount(String id, int type) {
        return id == null ? null : accounts.get(id);
    }

    /** Signs the account in as the current one, tells the account switch, then the sign-in's listeners. */
    public void login(AccountInfo info) {
        String oldId;
        synchronized (this) {
            oldId = isLogined() ? getUserId() : AccountUtils.GUEST_USER_ID;
            AccountUtils.mergeAccountInfo(accountInfo, info);
            accountInfo.mType = info.mType;
            accountInfo.logined = true;
            AccountInfo stored = new AccountInfo();
            AccountUtils.mergeAccountInfo(stored, accountInfo);
            stored.mType = accountInfo.mType;
            stored.logined = true;
            accounts.put(accountInfo.getQQorWxId(), stored);
        }
        notifyUserSwitch(oldId, getUserId());
        for (LoginListener listener : copy(loginListeners))
            listener.onLoginSuccess();
        if (accountInfo.iconData != null)
            for (HeadImageListener listener : copy(headImageListeners))
                listener.onHeadImageLoaded(accountInfo.iconUrl, accountInfo.iconData);
    }

    /** Tells the listeners that a sign-in did not succeed. */
    public void onLoginFailed(int reason, String msg) {
        for (LoginListener listener : copy(loginListeners))
            listener.onLoginFailed(reason, msg);
    }

    /** Signs the current account out; the guest account is in use afterwards. */
    public void logout() {
        String oldId;
        synchronized (this) {
            if (!isLogined())
                return;
            oldId = getUserId();
            accountInfo.qq = accountInfo.openid = accountInfo.sid = accountInfo.access_token = "";
            accountInfo.qbId = accountInfo.A2 = accountInfo.stWxWeb = "";
            accountInfo.nickName = accountInfo.iconUrl = "";
            accountInfo.iconData = null;
            accountInfo.logined = false;
        }
        notifyUserSwitch(oldId, AccountUtils.GUEST_USER_ID);
    }

    /** Stores what a token refresh found out about a signed-in account. */
    public synchronized void updateAccount(AccountInfo info) {
        AccountInfo stored = accounts.get(info.getQQorWxId());
        if (stored != null)
            AccountUtils.mergeAccountInfo(stored, info);
    }

    /** Takes a refreshed token (and qbId) into the current account when it is that account. */
    public synchronized void commitToken(AccountInfo info) {
        if (isLogined() && TextUtils.equals(getUserId(), info.getQQorWxId())) {
            if (info.isQQAccount())
                accountInfo.A2 = info.A2;
            else
                accountInfo.access_token = info.access_token;
            accountInfo.qbId = info.qbId;
        }
    }

    /** Drops the tokens of a stored account whose refresh was refused. */
    public synchronized void invalidateAccount(String id) {
        AccountInfo stored = id == null ? null : accounts.get(id);
        if (stored != null) {
            stored.A2 = "";
            stored.access_token = "";
            stored.sid = "";
            stored.logined = false;
        }
    }

    /**
     * Uploads the fast-link actions logged for the signed-in account (card servant, "syncLinks");
     * the rows the server took (return code 0) leave the log. Nothing goes out while signed out.
     */
    public void requestSync() {
        if (!isLogined())
            return;
        final ArrayList<SnapshotAction> actions = SnapshotActionManager.getInstance().getAllActions();
        if (actions == null)
            return;
        MTT.FastLinkSyncReq req = new MTT.FastLinkSyncReq();
        req.userId = getUserId();
        for (SnapshotAction action : actions)
            req.actions.add(action.linkAction);
        WUPRequest request = new WUPRequest("navicard", "syncLinks", new IWUPRequestCallBack() {
            public void onWUPTaskSuccess(WUPRequestBase request, WUPResponseBase response) {
                Integer code = response.getReturnCode();
                if (code != null && code == 0)
                    for (SnapshotAction action : actions)
                        SnapshotActionManager.getInstance().deleteById(action.id);
            }

            public void onWUPTaskFail(WUPRequestBase request) {
            }

            public IBinder asBinder() {
                return null;
            }
        });
        request.put("req", req);
        WUPTaskProxy.send(request);
    }

    public synchronized void addLoginListener(LoginListener listener) {
        if (!loginListeners.contains(listener))
            loginListeners.add(listener);
    }

    public synchronized void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    public synchronized void addHeadImageListener(HeadImageListener listener) {
        if (!headImageListeners.contains(listener))
            headImageListeners.add(listener);
    }

    public synchronized void removeHeadImageListener(HeadImageListener listener) {
        headImageListeners.remove(listener);
    }

    public synchronized void addAccountListener(AccountListener listener) {
        if (!accountListeners.contains(listener))
            accountListeners.add(listener);
    }

    private void notifyUserSwitch(String oldId, String newId) {
        for (AccountListener listener : copy(accountListeners))
            listener.onUserSwitch(oldId, newId);
    }

    private synchronized <T> ArrayList<T> copy(ArrayList<T> list) {
        return new ArrayList<>(list);
    }
}
