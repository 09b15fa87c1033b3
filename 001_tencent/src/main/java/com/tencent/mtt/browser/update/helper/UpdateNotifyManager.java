package com.tencent.mtt.browser.update.helper;

import MTT.UpgradeRsp;

/**
 * The state of the update notification: the update it tells of, and whether its download was
 * canceled.
 */
public class UpdateNotifyManager {
    private static UpdateNotifyManager sInstance = null;

    public static synchronized UpdateNotifyManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateNotifyManager();
        }
        return sInstance;
    }

    public void setUpgradeInfo(UpgradeRsp rsp) {
    }

    public void setDownloadCanceled(boolean canceled) {
    }

    public void clearNotification() {
    }
}
