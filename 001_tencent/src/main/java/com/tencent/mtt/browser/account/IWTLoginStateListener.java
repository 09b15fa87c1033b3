package com.tencent.mtt.browser.account;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mtt.base.account.AccountInfo;

/**
 * Told the outcome of a QQ ticket exchange: failed (with the error code), succeeded (with the
 * account holding the new tickets), or a check image the user has to answer.
 */
public interface IWTLoginStateListener {
    void onLoginFail(String account, int errCode, Bundle extras);

    void onLoginSucc(AccountInfo userInfo);

    void onShowCheckImage(Bitmap checkimage);
}
