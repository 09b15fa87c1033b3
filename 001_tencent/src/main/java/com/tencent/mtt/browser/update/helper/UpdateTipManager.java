/*
 * Keeps one lazily created instance that shows short toasts naming the offered version: one when
 * the file is ready to install, one when a download is available.
 */
package com.tencent.mtt.browser.update.helper;

import MTT.UpgradeRsp;

import com.tencent.mtt.base.ui.Toast2;

/**
 * Short tips about an update found by an automatic check.
 */
public class UpdateTipManager {
    private static UpdateTipManager sInstance = null;

    public static synchronized UpdateTipManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateTipManager();
        }
        return sInstance;
    }

    public void showInstallTip(UpgradeRsp rsp) {
        // Only newVersion is read; a null value appears as "null" in the text.
        Toast2.showText("Version " + rsp.newVersion + " is ready to install", 0);
    }

    public void showDownloadTip(UpgradeRsp rsp) {
        Toast2.showText("Version " + rsp.newVersion + " is available", 0);
    }

    public void onInstallClicked() {
    }
}
