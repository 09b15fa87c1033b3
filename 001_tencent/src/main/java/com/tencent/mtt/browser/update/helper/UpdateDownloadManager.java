package com.tencent.mtt.browser.update.helper;

/**
 * The download of the app's own update; told when the download manager pauses it.
 */
public class UpdateDownloadManager {
    private static UpdateDownloadManager sInstance = null;

    public static synchronized UpdateDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateDownloadManager();
        }
        return sInstance;
    }

    public void onTmsTaskPaused() {
    }
    /** Downloads the package of rsp into the package folder; listener hears of its deletion and length. */
    public void startDownload(MTT.UpgradeRsp rsp, com.tencent.mtt.browser.download.DownloadTaskManager.TaskDeleteListener listener, boolean silent) {
        com.tencent.mtt.browser.download.DownloadTaskManager dm = com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getDownloadTaskManager();
        dm.registerDeleteListener(listener);
        addRequest(rsp.taskUrl, silent);
    }

    /** Starts the download again from the alternate URL. */
    public void switchDownloadUrl(String url) {
        if (url != null && url.length() > 0) {
            addRequest(url, false);
        }
    }

    private void addRequest(String url, boolean silent) {
        com.tencent.mtt.browser.download.DownloadRequest request = new com.tencent.mtt.browser.download.DownloadRequest();
        request.url = url;
        request.fileFolderPath = com.tencent.mtt.base.utils.AppUtils.getApkDownloadDir().toString();
        request.silent = silent;
        com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getDownloadTaskManager().addRequest(request);
    }
}
