package com.tencent.mtt.browser.file.weiyun.offline;

/**
 * Hears what push messages and polling did to an offline download.
 */
public interface OfflineTaskCallback {
    void cancelTask(String taskId);

    void finishTask(String taskId);

    void updateProgress(String taskId, long size, long processed);
}
