package com.tencent.mtt.browser.security;

import com.tencent.mtt.browser.download.DownloadTask;

/**
 * Tells which downloads fetch the security app: source 1 is its download from the app store
 * address, source 2 its package downloaded from anywhere else.
 */
public class SecurityTaskChecker {
    public static final String SECURITY_APP_URL = "http://appstore.example/s?aid=index&g_f=494";
    public static final String SECURITY_APP_PACKAGE = "com.tencent.qqpimsecure";

    public static boolean matchSource(DownloadTask task, byte source) {
        boolean fromStore = SECURITY_APP_URL.equals(task.getTaskUrl());
        if (source == 1) {
            return fromStore;
        }
        return source == 2 && !fromStore && SECURITY_APP_PACKAGE.equals(task.getPackageName());
    }
}
