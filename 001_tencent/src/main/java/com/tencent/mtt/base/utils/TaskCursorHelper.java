package com.tencent.mtt.base.utils;

import com.tencent.mtt.browser.download.DownloadTask;

/**
 * The download manager installs itself here as the one that copies tasks (cloneTask); tasks are
 * built from rows by DownloadDbUtils.fromCursor.
 */
public class TaskCursorHelper {
    public interface TaskCloner {
        DownloadTask cloneTask(DownloadTask task);
    }

    public static TaskCloner sTaskCloner = null;
}
