package com.tencent.mtt.browser.download;

import android.content.Context;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Gets the downloads going before a caller from outside the app's pages (the download SDK) adds
 * one: the download manager with its service.
 */
public class DownloadInitializer {
    public void initialize(Context context) {
        BrowserEngine.getInstance().getDownloadTaskManager().startService();
    }
}
