package com.tencent.mtt.base.utils;

import android.os.Environment;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.File;

/**
 * The storage cards the app may save to: the primary external storage and, when there is one, a
 * second (removable) card.
 */
public class SdcardUtils {
    private static File[] dirs() {
        File[] dirs = BrowserEngine.getInstance().getContext().getExternalFilesDirs(null);
        return dirs == null ? new File[0] : dirs;
    }

    public static boolean hasMultipleSdcards() {
        int count = 0;
        for (File dir : dirs()) {
            if (dir != null) {
                count++;
            }
        }
        return count > 1;
    }

    public static File getSecondarySdcard() {
        File[] dirs = dirs();
        return dirs.length > 1 ? dirs[1] : null;
    }

    /** The root of the storage volume that holds the path, or null. */
    public static String getSdcardRoot(String path) {
        if (path != null) {
            for (File dir : StorageUtils.getStorageDirs()) {
                String root = dir.getAbsolutePath();
                if (path.equals(root) || path.startsWith(root + File.separator)) {
                    return root;
                }
            }
        }
        return null;
    }

    public static boolean isSdcardUnavailable() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
