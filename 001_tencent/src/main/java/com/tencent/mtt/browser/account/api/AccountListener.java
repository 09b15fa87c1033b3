package com.tencent.mtt.browser.account.api;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.mtt.base.account.AccountInfo;

/**
 * Told the outcome of a token refresh (binder style, so another process can wait on it):
 * 0 refreshed, -10001 not refreshed but the sign-in is kept, -10002 refused (signed out).
 */
public interface AccountListener extends IInterface {
    void onRefreshToken(AccountInfo accountInfo, int errCode) throws RemoteException;
}
