package com.tencent.mtt.base.utils;

import android.os.Environment;
import android.os.StatFs;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's storage volumes: the primary external storage ("sdcard") and any others.
 */
public class StorageUtils {

    /**
     * The primary external storage, or null when it is not mounted.
     */
    public static File getSdcardDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * true when the primary external storage is not mounted for reading and writing.
     */
    public static boolean isStorageUnavailable() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free and total bytes.
     */
    public static class StorageSize {
        public long free;
        public long total;
    }

    /**
     * The root of each mounted storage volume, the primary one first.
     */
    public static List<File> getStorageDirs() {
        ArrayList<File> dirs = new ArrayList<File>();
        File sdcard = getSdcardDir();
        if (sdcard != null) {
            dirs.add(sdcard);
        }
        File[] appDirs = BrowserEngine.getInstance().getContext().getExternalFilesDirs(null);
        if (appDirs != null) {
            for (int i = 1; i < appDirs.length; i++) {
                if (appDirs[i] != null) {
                    String path = appDirs[i].getAbsolutePath();
                    int end = path.indexOf("/Android/");
                    dirs.add(end > 0 ? new File(path.substring(0, end)) : appDirs[i]);
                }
            }
        }
        return dirs;
    }

    /**
     * The summed free and total space of the volumes holding these paths.
     */
    public static StorageSize getStorageSize(ArrayList<String> paths) {
        StorageSize size = new StorageSize();
        for (String path : paths) {
            try {
                StatFs stat = new StatFs(path);
                size.free += stat.getAvailableBytes();
                size.total += stat.getTotalBytes();
            } catch (IllegalArgumentException e) {
            }
        }
        return size;
    }
}
