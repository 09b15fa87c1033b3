package com.tencent.mtt.base.utils;

import android.os.Build;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The second form of the client's user-agent token: key=value pairs of version, platform, device.
 */
public class QUA2Utils {
    public static String getQUA2() {
        String version = "";
        try {
            android.content.Context context = BrowserEngine.getInstance().getContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return "QV=3&PL=ADR&PR=QB&PP=com.tencent.mtt&PPVN=" + version + "&OS=" + Build.VERSION.RELEASE + "&API="
                + Build.VERSION.SDK_INT + "&MO=" + Build.MODEL;
    }
}
