package com.tencent.mtt.browser.file.weiyun.offline;

import MTT.OfflineTask;

/**
 * An offline download as the client keeps it: the server task, its file type, and the local
 * status (1 downloading, 2 finished, 3 failed).
 */
public class OfflineFileInfo {
    public String taskId;
    public String url;
    public String fileName;
    public String typeId;
    public int status;
    public long fileSize;
    public long downloadedSize;

    public OfflineFileInfo(OfflineTask task, String typeId) {
        this.taskId = task.taskId;
        this.url = task.url;
        this.fileName = task.fileName;
        this.typeId = typeId;
        this.fileSize = task.fileSize;
        this.downloadedSize = task.downloadedSize;
        // The server's 3 (failed) carries over; otherwise all bytes in is finished, as on a poll.
        if (task.status == 3) {
            this.status = 3;
        } else {
            updateProgressInfo();
        }
    }

    /** New progress arrived: a task with all its bytes is finished (2), else downloading (1). */
    public void updateProgressInfo() {
        status = fileSize > 0 && downloadedSize >= fileSize ? 2 : 1;
    }
}
