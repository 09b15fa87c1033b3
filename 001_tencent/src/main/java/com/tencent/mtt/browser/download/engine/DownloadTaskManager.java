package com.tencent.mtt.browser.download.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.downloadprovider.QBDownloadProvider;
import com.tencent.mtt.base.utils.DownloadDbUtils;
import com.tencent.mtt.browser.download.DownloadServiceBridge;
import com.tencent.mtt.browser.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download engine of QBDownloadService: runs the download rows that the scheduler hands it,
 * each on a pool thread, and keeps the running ones as task entries.
 */
public class DownloadTaskManager {
    private static DownloadTaskManager sInstance = null;

    private final Context mContext;
    private final CopyOnWriteArrayList<DownloadTask.TaskEntry> mEntries = new CopyOnWriteArrayList<DownloadTask.TaskEntry>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    private DownloadTaskManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadTaskManager(context);
        }
        return sInstance;
    }

    public void setScheduleHandler(Handler handler) {
    }

    public List<DownloadTask.TaskEntry> getTaskEntries() {
        return this.mEntries;
    }

    private DownloadTask.TaskEntry findEntry(int id) {
        for (DownloadTask.TaskEntry entry : this.mEntries) {
            if (entry.matches(id)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Starts every row in status 0, and every row waiting for the network (6) that may go again,
     * unless it is running already.
     */
    public void startPendingTasks() {
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        Cursor c = null;
        try {
            c = DownloadProviderHelper.queryUnfinishedTasks();
            while (c != null && c.moveToNext()) {
                DownloadTask task = DownloadDbUtils.fromCursor(this.mContext, c);
                if (task.getStatus() == 0 || (task.getStatus() == 6 && task.shouldResume())) {
                    tasks.add(task);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        for (DownloadTask task : tasks) {
            if (findEntry(task.getTaskId()) == null) {
                start(task);
            }
        }
    }

    private void start(final DownloadTask task) {
        final DownloadTask.TaskEntry entry = new DownloadTask.TaskEntry(task);
        DownloadTask.taskLocks.put(task.getTaskId(), new Object());
        this.mEntries.add(entry);
        task.setDownloading(true);
        task.addObserver(DownloadServiceBridge.getInstance());
        task.fireObserverEvent();
        this.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    mEntries.remove(entry);
                    DownloadTask.taskLocks.remove(task.getTaskId());
                }
            }
        });
    }

    /** Cancels the running task of this id, if any; no row write of it follows the cancel. */
    private void stop(int id) {
        DownloadTask.TaskEntry entry = findEntry(id);
        if (entry == null) {
            return;
        }
        DownloadTask task = entry.getTask();
        Object lock = DownloadTask.taskLocks.get(id);
        synchronized (lock != null ? lock : task) {
            task.cancel();
        }
        task.setDownloading(false);
        this.mEntries.remove(entry);
    }

    /**
     * Stops the task and deals with its row: deleted (with the file when deleteFile), or, kept,
     * started over from 0 bytes in status 0.
     */
    public void restoreTask(int id, boolean deleteFile, boolean deleteRow) {
        stop(id);
        DownloadTask task = DownloadProviderHelper.getTask(id);
        if (task == null) {
            return;
        }
        if (deleteFile && task.getFileName() != null && task.getFileFolderPath() != null) {
            File file = task.getFile();
            file.delete();
        }
        if (deleteRow) {
            DownloadProviderHelper.deleteTask(id);
            this.mContext.getContentResolver().notifyChange(QBDownloadProvider.downloadUri, null);
        } else {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("status", 0);
            values.put("downloadedsize", 0);
            DownloadProviderHelper.updateValuesWithNotify(values, true);
        }
    }

    /**
     * A row paused (11): its running download, if any, stops. A row paused because the network
     * went (waiting for the network) waits in status 6, to go on when the network is back; a row
     * paused by the user keeps status 11, also when the download wrote its running status over it
     * before it stopped.
     */
    public void addTask(DownloadTask task) {
        stop(task.getTaskId());
        byte now = DownloadProviderHelper.getTaskStatus(task.getTaskId());
        if (task.isWaitingNetwork()) {
            ContentValues values = new ContentValues();
            values.put("id", task.getTaskId());
            values.put("status", 6);
            DownloadProviderHelper.updateValues(values);
        } else if (now == 1 || now == 2) {
            ContentValues values = new ContentValues();
            values.put("id", task.getTaskId());
            values.put("status", task.getStatus());
            DownloadProviderHelper.updateValues(values);
        }
    }

    /** A row asked to resume (12) is queued again (0); the change wakes the scheduler. */
    public void resumeTask(int id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("status", 0);
        DownloadProviderHelper.updateValuesWithNotify(values, true);
    }

    /** Stops every running download; their rows keep the last state written. */
    public void shutdown() {
        for (DownloadTask.TaskEntry entry : this.mEntries) {
            stop(entry.getTask().getTaskId());
        }
    }
}
