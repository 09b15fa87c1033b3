/*
 * Lists files in two ways: indexed files of one FileStore type, or the entries of one folder on
 * disk sorted folders first. queryFilesAsync runs that query on the BackgroundExecutor and posts
 * the result to the main thread. Before delivery it checks the cancelled set, whose lock also
 * guards the task counter. calculateSize walks paths on its own thread and totals file bytes and
 * file counts. A single shared instance comes from getInstance.
 */
package com.tencent.mtt.browser.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.x86.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Answers questions about files on a worker thread.
 */
public class FileQueryManager {

    public interface SizeCallback {
        void onSizeResult(long totalSize, int totalCount);
    }

    /** Hears the result of queryFilesAsync on the main thread. */
    public interface Callback {
        void onFileListResult(ArrayList<FSFileInfo> list, int taskType);

        void onLoadStatusChanged(byte status);
    }

    private static FileQueryManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids of tasks whose result must be dropped. A delivery that finds its id removes the id from
     * this set.
     */
    private final HashSet<Integer> cancelled = new HashSet<Integer>();
    /**
     * Ids are pre-incremented, so the first task gets 1 and every id issued is positive.
     */
    private int nextTaskId = 0;

    public static synchronized FileQueryManager getInstance() {
        if (instance == null) {
            instance = new FileQueryManager();
        }
        return instance;
    }

    /**
     * taskType 0: the indexed files of args "fileType" (a FileStore type), only those in the
     * folder "folderPath" when given, at most "maxCount" when given. taskType 1: the entries of
     * the folder args "folderPath"; "includeSubFolder" keeps its folders, "recurse" adds the
     * files under them, "sortType" 0 sorts by name A-Z and 1 Z-A, folders first.
     */
    public ArrayList<FSFileInfo> queryFiles(byte taskType, Bundle args) {
        if (taskType == 0) {
            String folder = args.getString("folderPath");
            // A missing "fileType" reads as 0. The folder query is given Integer.MAX_VALUE as its
            // limit, so the count is capped only by maxCount below.
            ArrayList<FSFileInfo> list = folder != null
                    ? FileStore.getInstance().getFilesInFolder(folder, args.getByte("fileType"), Integer.MAX_VALUE)
                    : FileStore.getInstance().getFilesOfType(args.getByte("fileType"));
            int maxCount = args.getInt("maxCount", 0);
            // Dropping from the end keeps the first maxCount entries in the order FileStore
            // returned. For example, 12 files with maxCount 10 lose the last two. When maxCount is
            // 0 or absent, all entries are kept.
            while (maxCount > 0 && list.size() > maxCount) {
                list.remove(list.size() - 1);
            }
            return list;
        }
        ArrayList<FSFileInfo> list = new ArrayList<FSFileInfo>();
        String folderPath = args.getString("folderPath");
        // Without "folderPath" the result is an empty list. includeSubFolder defaults to true and
        // recurse to false.
        if (folderPath != null) {
            listFolder(new File(folderPath), args.getBoolean("includeSubFolder", true),
                    args.getBoolean("recurse", false), list);
        }
        final boolean descending = args.getByte("sortType", (byte) 0) == 1;
        Collections.sort(list, new Comparator<FSFileInfo>() {
            @Override
            public int compare(FSFileInfo a, FSFileInfo b) {
                // Folders come before files in both directions; descending only reverses the name
                // order. For example, sortType 1 with folder "b" and files "a" and "c" gives b, c,
                // a.
                if (a.isDirectory != b.isDirectory) {
                    return a.isDirectory ? -1 : 1;
                }
                int c = a.fileName.compareToIgnoreCase(b.fileName);
                return descending ? -c : c;
            }
        });
        return list;
    }

    private static void listFolder(File folder, boolean includeSubFolder, boolean recurse,
            ArrayList<FSFileInfo> out) {
        File[] children = folder.listFiles();
        // listFiles returns null for a folder that cannot be read, and such a folder adds nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (includeSubFolder) {
                    out.add(toFileInfo(child));
                }
                // With recurse on and includeSubFolder off, subfolders are still entered, so their
                // files appear without rows for the folders themselves.
                if (recurse) {
                    listFolder(child, includeSubFolder, true, out);
                }
            } else {
                out.add(toFileInfo(child));
            }
        }
    }

    static FSFileInfo toFileInfo(File file) {
        FSFileInfo info = new FSFileInfo();
        info.filePath = file.getAbsolutePath();
        info.fileName = file.getName();
        info.folderPath = file.getParent();
        info.isDirectory = file.isDirectory();
        // A folder gets size 0, and subFileCount counts only its direct children, or 0 when it
        // cannot be read.
        info.size = file.isDirectory() ? 0 : file.length();
        info.modifiedDate = file.lastModified();
        if (info.isDirectory) {
            String[] names = file.list();
            info.subFileCount = names == null ? 0 : names.length;
        }
        return info;
    }

    /**
     * Runs queryFiles on the worker; the callback gets the list on the main thread unless the
     * task was cancelled first. Returns the task's id for cancelQuery.
     */
    public int queryFilesAsync(final byte taskType, final Callback callback, Bundle args) {
        // The copy keeps puts and removes the caller makes on its Bundle after this call from
        // reaching the worker.
        final Bundle copy = new Bundle(args);
        final int taskId;
        synchronized (cancelled) {
            taskId = ++nextTaskId;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FSFileInfo> list = queryFiles(taskType, copy);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on the main thread just before delivery, so a cancel made
                        // while queryFiles is still running stops both callbacks. The query itself
                        // still runs to the end.
                        synchronized (cancelled) {
                            if (cancelled.remove(taskId)) {
                                return;
                            }
                        }
                        callback.onFileListResult(list, taskType);
                        // 2: the load is done.
                        callback.onLoadStatusChanged((byte) 2);
                    }
                });
            }
        });
        return taskId;
    }

    public void cancelQuery(int taskId) {
        // Negative ids cannot come from queryFilesAsync, so they are ignored.
        if (taskId < 0) {
            return;
        }
        synchronized (cancelled) {
            cancelled.add(taskId);
        }
    }

    /**
     * Sums the sizes and counts the files of the list, folders with everything under them; the
     * callback runs on the worker thread.
     */
    public void calculateSize(ArrayList<FSFileInfo> list, final SizeCallback callback) {
        final ArrayList<FSFileInfo> files = new ArrayList<FSFileInfo>(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Slot 0 collects bytes and slot 1 the file count; the array lets every level of
                // the recursion add to the same totals. The count is narrowed to int on delivery.
                long[] total = new long[2];
                for (FSFileInfo info : files) {
                    add(new File(info.filePath), total);
                }
                callback.onSizeResult(total[0], (int) total[1]);
            }
        }, "FileSize").start();
    }

    private static void add(File file, long[] total) {
        // A folder adds only through the files under it, and a path that no longer exists adds
        // nothing. For example, a folder holding files of 100 and 50 bytes gives 150 bytes and 2
        // files.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(child, total);
                }
            }
        } else if (file.exists()) {
            total[0] += file.length();
            total[1]++;
        }
    }
}
