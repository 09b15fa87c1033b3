package com.tencent.mtt.browser.file.weiyun.offline;

import MTT.OfflineTask;
import MTT.OfflineTypeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The offline downloads the client knows of, by task id in list order, with their local status
 * and progress. One store for the process.
 */
public class OfflineTaskStore {
    public static final OfflineTaskStore instance = new OfflineTaskStore();

    private final LinkedHashMap<String, OfflineFileInfo> tasks = new LinkedHashMap<String, OfflineFileInfo>();
    /** The number of tasks of each type, as the server last told. */
    private final LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();

    public synchronized OfflineFileInfo findTask(String taskId) {
        return tasks.get(taskId);
    }

    /**
     * Keeps a page of typeId's tasks as listed by the server from offset on: with offset 0 the
     * type's earlier tasks are dropped first.
     */
    public synchronized void saveTasks(List<OfflineTask> list, String typeId, int offset) {
        if (offset == 0) {
            for (OfflineFileInfo info : new ArrayList<OfflineFileInfo>(tasks.values())) {
                if (typeId.equals(info.typeId)) {
                    tasks.remove(info.taskId);
                }
            }
        }
        if (list != null) {
            for (OfflineTask task : list) {
                tasks.put(task.taskId, new OfflineFileInfo(task, typeId));
            }
        }
    }

    public synchronized void setStatus(String taskId, int status) {
        OfflineFileInfo info = tasks.get(taskId);
        if (info != null) {
            info.status = status;
        }
    }

    public synchronized void setProgress(String taskId, long downloaded, long total) {
        OfflineFileInfo info = tasks.get(taskId);
        if (info != null) {
            info.downloadedSize = downloaded;
            info.fileSize = total;
        }
    }

    public synchronized int countByState(int status) {
        int count = 0;
        for (OfflineFileInfo info : tasks.values()) {
            if (info.status == status) {
                count++;
            }
        }
        return count;
    }

    public synchronized int countTasks(String typeId) {
        int count = 0;
        for (OfflineFileInfo info : tasks.values()) {
            if (typeId.equals(info.typeId)) {
                count++;
            }
        }
        return count;
    }

    public synchronized int countTasksWithStatus(String typeId, int status) {
        int count = 0;
        for (OfflineFileInfo info : tasks.values()) {
            if (typeId.equals(info.typeId) && info.status == status) {
                count++;
            }
        }
        return count;
    }

    /** The server's task count of each type replaces the kept ones. */
    public synchronized void saveTypes(List<OfflineTypeInfo> types) {
        counts.clear();
        if (types != null) {
            for (OfflineTypeInfo type : types) {
                counts.put(type.typeId, type.count);
            }
        }
    }

    /** The type's task count; for a null type, the count of all types. */
    public synchronized int getCount(String typeId) {
        if (typeId == null) {
            return getTotalCount();
        }
        Integer count = counts.get(typeId);
        return count != null ? count : 0;
    }

    public synchronized void setCount(String typeId, int count) {
        counts.put(typeId, count);
    }

    /** The tasks of all types. */
    public synchronized int getTotalCount() {
        int total = 0;
        for (int count : counts.values()) {
            total += count;
        }
        return total;
    }

    /** The task is downloading again (status 1) until the server says otherwise. */
    public synchronized void markPending(String taskId) {
        setStatus(taskId, 1);
    }

    /** The kept tasks of the type, in list order. */
    public synchronized List<OfflineFileInfo> queryTasks(String typeId) {
        ArrayList<OfflineFileInfo> list = new ArrayList<OfflineFileInfo>();
        for (OfflineFileInfo info : tasks.values()) {
            if (typeId.equals(info.typeId)) {
                list.add(info);
            }
        }
        return list;
    }
}
