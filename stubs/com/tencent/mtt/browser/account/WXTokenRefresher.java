package com.tencent.mtt.browser.account;

import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.browser.account.api.AccountListener;

/**
 * Stands in for the WeChat SDK's token refresh (WeChat's servers can't be had): an account that
 * holds an access token gets a new one (result 0); one without a token is refused (-10002).
 */
public class WXTokenRefresher {
    private static WXTokenRefresher sInstance;
    private int mCount;

    public static synchronized WXTokenRefresher getInstance() {
        if (sInstance == null)
            sInstance = new WXTokenRefresher();
        return sInstance;
    }

    public void refresh(AccountInfo info, AccountListener listener) {
        int code;
        synchronized (this) {
            if (TextUtils.isEmpty(info.access_token)) {
                code = -10002;
            } else {
                info.access_token = "wx-token-" + info.openid + "-" + (++mCount);
                code = 0;
            }
        }
        try {
            listener.onRefreshToken(info, code);
        } catch (RemoteException e) {
        }
    }
}
