package com.tencent.mtt.browser.account;

/**
 * Holds the QQ sign-in service in use (set by whoever provides it); null when there is none.
 */
public class QuickLoginManager {
    private IWTQuickLoginProxy mProxy;

    public synchronized IWTQuickLoginProxy getProxy() {
        return mProxy;
    }

    public synchronized void setProxy(IWTQuickLoginProxy proxy) {
        mProxy = proxy;
    }
}
