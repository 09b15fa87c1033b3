package com.tencent.mtt.browser.download;

import android.text.TextUtils;

import com.tencent.mtt.base.utils.AppUtils;

/**
 * Makes the task of a request from another part of the app (task types 0 and 1): an
 * ExtDownloadTask, with a start toast for type 1, saved to the default folder when none is given.
 */
public class TaskCreator {
    private final DownloadTaskManager mManager;

    public TaskCreator(DownloadTaskManager manager) {
        this.mManager = manager;
    }

    /** The added task (or the existing one for its URL); the listener hears its id. */
    public DownloadTask createTask(DownloadRequest request, DownloadTaskManager.TaskIdListener listener, boolean isResume) {
        if (TextUtils.isEmpty(request.fileFolderPath)) {
            request.fileFolderPath = AppUtils.getDefaultDownloadDir();
        }
        ExtDownloadTask task = new ExtDownloadTask(request.taskType == 1, -1, request.url, request.fileName,
                request.fileFolderPath, 0, request.fileSize, request.supportResume, request.referer, request.flag, false);
        task.setWebUrl(request.webUrl);
        task.setExtInfo(request.extInfo);
        task.setAnnotation(TextUtils.isEmpty(request.forceAnnotation) ? request.annotation : request.forceAnnotation, false);
        task.setPostData(request.postData, false);
        task.setOriginalUrl(request.urlBeforeRedirect, false);
        task.setIconUrl(request.iconUrl);
        DownloadTask result = this.mManager.addTask(task, isResume);
        if (listener != null && result != null) {
            listener.onTaskId(result.getTaskId());
        }
        return result;
    }
}
