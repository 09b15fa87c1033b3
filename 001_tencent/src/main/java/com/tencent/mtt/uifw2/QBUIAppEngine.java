package com.tencent.mtt.uifw2;

import android.content.Context;

import com.tencent.mtt.browser.engine.BrowserEngine;

/** The kit's view of the app: its context and whether the day (not night) skin is on. */
public class QBUIAppEngine {
    /** False while the night skin is on; SkinManager keeps it current. */
    public static boolean sIsDayMode = true;

    private static final QBUIAppEngine sInstance = new QBUIAppEngine();

    public static QBUIAppEngine getInstance() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return BrowserEngine.getInstance().getContext().getApplicationContext();
    }
}
