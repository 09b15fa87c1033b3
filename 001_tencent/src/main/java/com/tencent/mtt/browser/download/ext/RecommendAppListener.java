/*
 * Follows one recommended app: it gives its package name, records a stat when the app installs,
 * and records one when the download from its fixed address is deleted; length reports are ignored.
 */
package com.tencent.mtt.browser.download.ext;

import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.DownloadTaskManager;

/**
 * Follows the app recommended to the user (the security app): counts its download being deleted
 * and its install.
 */
public class RecommendAppListener implements DownloadTaskManager.TaskDeleteListener {
    public static String getRecommendPackageName() {
        return "com.tencent.qqpimsecure";
    }

    /**
     * Each call records the same RECOMMEND_APP_INSTALLED stat, whatever the request.
     */
    public static void onRecommendAppInstalled(DownloadRequest request) {
        StatManager.getInstance().userBehaviorStatistics("RECOMMEND_APP_INSTALLED");
    }

    @Override
    public void notifyTaskDeleted(DownloadRequest request) {
        // Only an exact match with that one address counts. The null check comes first, so equals
        // is never called on null, and any other URL records nothing.
        if (request.url != null && request.url.equals("http://appstore.example/s?aid=index&g_f=494")) {
            StatManager.getInstance().userBehaviorStatistics("RECOMMEND_APP_DELETED");
        }
    }

    @Override
    public void notifyTaskLength(DownloadTask task, long currentLen, long totalLen) {
    }
}
