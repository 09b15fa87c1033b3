package com.tencent.mtt.browser.file;

import java.io.File;
import java.util.ArrayList;

/**
 * Answers questions about files on a worker thread.
 */
public class FileQueryManager {

    public interface SizeCallback {
        void onSizeResult(long totalSize, int totalCount);
    }

    private static FileQueryManager instance;

    public static synchronized FileQueryManager getInstance() {
        if (instance == null) {
            instance = new FileQueryManager();
        }
        return instance;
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
                long[] total = new long[2];
                for (FSFileInfo info : files) {
                    add(new File(info.filePath), total);
                }
                callback.onSizeResult(total[0], (int) total[1]);
            }
        }, "FileSize").start();
    }

    private static void add(File file, long[] total) {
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
