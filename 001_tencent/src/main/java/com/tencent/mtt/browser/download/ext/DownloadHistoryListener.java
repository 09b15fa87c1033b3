/*
 * Removes a deleted download's URL from the engine's download recorder, so the record no longer
 * lists it; length reports are ignored.
 */
package com.tencent.mtt.browser.download.ext;

import com.tencent.mtt.browser.download.DownloadRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.DownloadTaskManager;

/**
 * Keeps the download records in step with the downloads: a deleted download's URL leaves them.
 */
public class DownloadHistoryListener implements DownloadTaskManager.TaskDeleteListener {
    private final DownloadTaskManager mManager;

    public DownloadHistoryListener(DownloadTaskManager manager) {
        this.mManager = manager;
    }

    @Override
    public void notifyTaskDeleted(DownloadRequest request) {
        // The recorder is fetched from BrowserEngine on each call.
        com.tencent.mtt.browser.engine.BrowserEngine.getInstance().getDownloadRecorder().remove(request.url);
    }

    @Override
    public void notifyTaskLength(DownloadTask task, long currentLen, long totalLen) {
    }
}
