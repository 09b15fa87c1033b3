package com.tencent.mtt.browser.update.helper;

import MTT.UpgradeRsp;

import android.text.TextUtils;

import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.VersionUtils;

import java.io.File;

/**
 * The rules an update answer goes through: valid only when it offers something (a type) newer
 * than the running version; whether to show a tip, whether its file is already downloaded.
 */
public class UpdateChecker {
    public boolean isValid(UpgradeRsp rsp) {
        return rsp != null && rsp.updateType != 0
                && VersionUtils.compare(rsp.newVersion, VersionUtils.getVersionName()) > 0;
    }

    /** A tip is shown for an automatic check that asks the user (prompt 1). */
    public boolean needShowTip(UpgradeRsp rsp, boolean manual) {
        return !manual && rsp.promptType == 1;
    }

    public boolean isDownloaded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return new File(AppUtils.getApkDownloadDir(), url.substring(url.lastIndexOf('/') + 1)).exists();
    }

    public boolean isFileReady(UpgradeRsp rsp) {
        return isDownloaded(rsp.taskUrl);
    }

    /** The notification of an earlier answer goes when this one offers nothing to ask about. */
    public boolean needClearNotification(UpgradeRsp rsp) {
        return rsp.promptType == 0;
    }
}
