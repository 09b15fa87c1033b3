package com.tencent.mtt.browser.download.engine;

import android.content.ContentValues;

import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.mtt.browser.download.DownloadTask;

/**
 * Carries out an operation queued on a running download (the row's download_operations).
 */
public class DownloadOperationDispatcher {
    private static DownloadOperationDispatcher sInstance = null;

    public static synchronized DownloadOperationDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadOperationDispatcher();
        }
        return sInstance;
    }

    /**
     * Operation 1 (rename) copied onto the running task: the task takes the queued operations of
     * its row (it renames its file when it finishes), and they are cleared from the row so that
     * the next scheduling pass does not hand them on again.
     */
    public void dispatch(DownloadTask task) {
        if (task.operation.first == 1) {
            DownloadTask row = DownloadProviderHelper.getTask(task.getTaskId());
            if (row != null) {
                task.mOperations = row.mOperations;
            }
            ContentValues values = new ContentValues();
            values.put("id", task.getTaskId());
            values.put("download_operations", "");
            DownloadProviderHelper.updateValues(values);
        }
    }
}
