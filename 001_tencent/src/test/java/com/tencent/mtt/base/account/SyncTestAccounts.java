package com.tencent.mtt.base.account;

import com.tencent.mtt.browser.engine.BrowserEngine;

/** Test fixture: signs a QQ account in (no sign-in server is reachable from tests). */
public class SyncTestAccounts {
    public static void signIn(String qq) {
        AccountInfo info = BrowserEngine.getInstance().getAccountService().getAccountInfo();
        info.logined = true;
        info.mType = 1;
        info.qq = qq;
    }
}
