package com.tencent.mtt.browser.download;

import com.tencent.mtt.x86.MttApplication;

/**
 * A download asked for by another part of the app rather than from a page (task types 0 and 1):
 * kept out of the download list (flag 0x20), with a start toast when withToast (flag 0x200).
 */
public class ExtDownloadTask extends DownloadTask {
    protected String mWebUrl;

    public ExtDownloadTask(boolean withToast, int id, String url, String fileName, String folder, long downloadedSize,
            long totalSize, boolean supportResume, String referer, int flag, boolean persisted) {
        super(MttApplication.sContext, id, url, fileName, folder, downloadedSize, totalSize, supportResume, referer,
                extFlag(withToast, flag), persisted);
    }

    public ExtDownloadTask(boolean withToast, int id, byte status, String url, String fileName, String folder,
            long downloadedSize, long totalSize, boolean supportResume, String referer, int flag, boolean persisted,
            long costTime, String packageName) {
        super(MttApplication.sContext, id, status, url, fileName, folder, downloadedSize, totalSize, supportResume,
                referer, extFlag(withToast, flag), persisted, costTime, packageName);
    }

    private static int extFlag(boolean withToast, int flag) {
        flag |= FLAG_HIDDEN;
        return withToast ? (flag | FLAG_EXT_WITH_TOAST) : (flag & ~FLAG_EXT_WITH_TOAST);
    }

    public void setWebUrl(String webUrl) {
        this.mWebUrl = webUrl;
    }

    public void setExtInfo(String extInfo) {
    }
}
