/*
 * Answers whether the Thunder download plug-in is installed by asking the package manager for its
 * package on each call, with no result cached.
 */
package com.tencent.mtt.browser;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether Thunder links may be downloaded: only with the Thunder download plug-in installed.
 */
public class ThunderConfig {
    public static final String PLUGIN_PACKAGE = "com.xunlei.downloadplatforms.qqbrower";

    public static boolean sEnabled = false;

    private final Context mContext;

    public ThunderConfig(Context context) {
        this.mContext = context;
    }

    public boolean isThunderEnabled() {
        try {
            // Flags 0 asks for no extra details; the call serves only to throw when the package is
            // absent.
            mContext.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
