/*
 * Keeps one lazily created instance that holds at most one pending update answer. Each set or tip
 * call replaces it, and hasPendingUpdate reports whether one is held.
 */
package com.tencent.mtt.browser.update.helper;

import MTT.UpgradeRsp;

/**
 * An update of type 5 waits here until it is taken up.
 */
public class PendingUpdateManager {
    private static PendingUpdateManager sInstance = null;

    private UpgradeRsp mPending;

    public static synchronized PendingUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new PendingUpdateManager();
        }
        return sInstance;
    }

    public boolean hasPendingUpdate() {
        return mPending != null;
    }

    public void setUpgradeInfo(UpgradeRsp rsp) {
        mPending = rsp;
    }

    public void showPendingTip(UpgradeRsp rsp) {
        // The answer is stored before the tip is shown, so hasPendingUpdate is true from then on.
        mPending = rsp;
        UpdateTipManager.getInstance().showDownloadTip(rsp);
    }
}
