package com.tencent.mtt.browser.download;

import com.tencent.mtt.base.task.TaskObserver;

/**
 * What a caller asks to download, handed to DownloadTaskManager.addRequest. By default a request
 * is managed (it gets a row in the download provider) and of task type 99 (a plain download).
 */
public class DownloadRequest {
    /** Told whether the request became a task. */
    public interface Callback {
        void onTaskCreated(DownloadTask task);

        void onTaskCancelled(DownloadRequest request);
    }

    public String url;
    public String webUrl;
    public String urlBeforeRedirect;
    public String fileName;
    public String fileFolderPath;
    public long fileSize = 0;
    public String referer;
    public String mimeType;
    public String userAgent;
    public String contentDisposition;
    public String note;
    public boolean silent = false;
    public String postData;
    public String iconUrl;
    public String annotation;
    public String annotationExt;
    public String forceAnnotation;
    public String packageName;
    public String extInfo;
    public String extra;
    public int flag = 0;
    /** The task's priority among waiting downloads. */
    public int priority = 0;
    public long extendValue = 0;
    /** Where the request comes from: 1, 3, 6 pages and dialogs, 4 an outside download intent. */
    public int fromWhere = 0;
    public int taskType = 99;
    public int sourceType = 0;
    public int downloadSource = 0;
    public boolean managed = true;
    public boolean showDialog = false;
    public boolean directDownload = false;
    public boolean autoOpen = true;
    public boolean showStartToast = true;
    public boolean needNotify = true;
    public boolean supportResume = true;
    public boolean overwrite = false;
    public boolean skipAutoStart = false;
    public boolean autoStartOnWifi = false;
    /** Filled for the delete listeners: 7 = deleted, with the task's state at that time. */
    public int operation = 0;
    public boolean isCompleted = false;
    public long startTime = 0;
    public int taskId = -1;
    public Callback callback;
    public TaskObserver observer;
    public DownloadTaskManager.TaskIdListener taskIdListener;
}
