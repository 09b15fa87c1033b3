/*
 * One shared listener that records a user-behaviour stat for each deleted download; length reports
 * are ignored.
 */
package com.tencent.mtt.browser.download.ext;

import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.DownloadTaskManager;

/**
 * Counts deleted downloads in the stats, finished and unfinished apart.
 */
public class DownloadStatListener implements DownloadTaskManager.TaskDeleteListener {
    private static DownloadStatListener sInstance = null;

    /**
     * Created lazily under the class lock, so every caller gets the same instance.
     */
    public static synchronized DownloadStatListener getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadStatListener();
        }
        return sInstance;
    }

    @Override
    public void notifyTaskDeleted(DownloadRequest request) {
        // A finished request counts as DOWNLOAD_DELETE_DONE; any other counts as
        // DOWNLOAD_DELETE_UNDONE.
        StatManager.getInstance().userBehaviorStatistics(request.isCompleted ? "DOWNLOAD_DELETE_DONE" : "DOWNLOAD_DELETE_UNDONE");
    }

    @Override
    public void notifyTaskLength(DownloadTask task, long currentLen, long totalLen) {
    }
}
