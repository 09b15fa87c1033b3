/*
 * Tickets, the counter and the listener list share the instance lock. exchangeTickets copies the
 * listeners under that lock and then calls them outside it on a new thread, so callbacks arrive
 * off the caller's thread, possibly after the call returns.
 */
package com.tencent.mobileqq.wtlogin;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.browser.account.IWTLoginStateListener;
import com.tencent.mtt.browser.account.IWTQuickLoginProxy;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stands in for the QQ sign-in SDK (WT login; QQ's servers can't be had). login() signs a chosen
 * QQ number in at once (tickets, nickname and a solid head image) and hands the account to the
 * account service. exchangeTickets() gives a number signed in here new tickets and tells the
 * listeners; an unknown number fails with -1001.
 */
public class WtQuickLogin implements IWTQuickLoginProxy {
    private final HashMap<String, String> mTickets = new HashMap<String, String>();
    private final ArrayList<IWTLoginStateListener> mListeners = new ArrayList<IWTLoginStateListener>();
    private int mCount;

    public AccountInfo login(String qq, String nickName) {
        AccountInfo info = new AccountInfo();
        info.mType = 1;
        info.qq = qq;
        info.nickName = nickName;
        info.sid = "sid-" + qq;
        synchronized (this) {
            info.A2 = "a2-" + qq + "-" + (++mCount);
            mTickets.put(qq, info.A2);
        }
        info.iconUrl = "head://" + qq;
        Bitmap head = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.rgb(0x33, 0x99, 0xFF));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        head.compress(Bitmap.CompressFormat.PNG, 100, png);
        info.iconData = png.toByteArray();
        BrowserEngine.getInstance().getAccountService().login(info);
        return info;
    }

    @Override
    public void login(String qq) {
        login(qq, "QQ " + qq);
    }

    @Override
    public synchronized boolean isNeedLoginWithPassword(String qq) {
        return !mTickets.containsKey(qq);
    }

    @Override
    public synchronized void addWTLoginStateListener(IWTLoginStateListener listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    @Override
    public synchronized void clearWTLoginStateListener(IWTLoginStateListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void exchangeTickets(final String qq) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountInfo info = null;
                ArrayList<IWTLoginStateListener> listeners;
                synchronized (WtQuickLogin.this) {
                    if (mTickets.containsKey(qq)) {
                        info = new AccountInfo();
                        info.mType = 1;
                        info.qq = qq;
                        info.A2 = "a2-" + qq + "-" + (++mCount);
                        mTickets.put(qq, info.A2);
                    }
                    listeners = new ArrayList<IWTLoginStateListener>(mListeners);
                }
                for (IWTLoginStateListener listener : listeners) {
                    if (info != null)
                        listener.onLoginSucc(info);
                    else
                        listener.onLoginFail(qq, -1001, null);
                }
            }
        }, "WtQuickLogin").start();
    }
}
