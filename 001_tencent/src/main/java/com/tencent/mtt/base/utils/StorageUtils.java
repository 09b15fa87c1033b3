package com.tencent.mtt.base.utils;

import android.os.Environment;
import android.os.StatFs;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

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
     * The mounted volumes: the primary external storage (when mounted) and the others.
     */
    public static class StorageInfo {
        public boolean hasPrimary;
        public String primaryPath;
        /** The volumes other than the primary one. */
        public ArrayList<String> extraPaths = new ArrayList<String>();
        public int extraCount;
        /** Only one volume in all. */
        public boolean singleStorage;
    }

    public static StorageInfo getStorageInfo() {
        StorageInfo info = new StorageInfo();
        File sdcard = getSdcardDir();
        info.hasPrimary = sdcard != null;
        info.primaryPath = sdcard != null ? sdcard.getAbsolutePath() : null;
        for (File dir : getStorageDirs()) {
            if (!dir.getAbsolutePath().equals(info.primaryPath)) {
                info.extraPaths.add(dir.getAbsolutePath());
            }
        }
        info.extraCount = info.extraPaths.size();
        info.singleStorage = info.extraCount + (info.hasPrimary ? 1 : 0) <= 1;
        return info;
    }

    /** true when there is no file at the path (any more). */
    public static boolean isInvalidPath(String path) {
        return path == null || path.length() == 0 || !new File(path).exists();
    }

    /** true when the path is the root of a mounted volume. */
    public static boolean isStorageRoot(String path) {
        for (File dir : getStorageDirs()) {
            if (dir.getAbsolutePath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** The label of a volume: the primary one is the phone storage, others are SD cards. */
    public static String getStorageName(String path) {
        File sdcard = getSdcardDir();
        return SkinStrings.getString(sdcard != null && sdcard.getAbsolutePath().equals(path)
                ? R.string.filebrowser_inner_storage_name : R.string.file_sdcard_name);
    }

    /** The free and total space of the volume holding the path. */
    public static StorageSize getStorageSize(String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        return getStorageSize(paths);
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
