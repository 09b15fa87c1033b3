package com.tencent.mtt.base.account;

import android.graphics.Bitmap;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;

/**
 * The account service: the current account, its head image, and listeners for sign-in and
 * head-image events. No sign-in server is reachable from this build, so no account is signed
 * in and there is no head image.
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
    private final ArrayList<LoginListener> loginListeners = new ArrayList<>();
    private final ArrayList<HeadImageListener> headImageListeners = new ArrayList<>();

    public static boolean hasLoggedInAccount() {
        return BrowserEngine.getInstance().getAccountService().isLogined();
    }

    public boolean isLogined() {
        return accountInfo.isLogined();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /** The signed-in user: the QQ number of a QQ account, the open id of a WeChat account. */
    public String getUserId() {
        return accountInfo.isQQAccount() ? accountInfo.qq : accountInfo.openid;
    }

    /** The head image of the signed-in account at size x size pixels; null without one. */
    public Bitmap getHeadBitmap(boolean round, int size, int type) {
        return null;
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
}
