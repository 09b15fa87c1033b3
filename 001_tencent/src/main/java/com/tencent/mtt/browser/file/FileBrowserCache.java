package com.tencent.mtt.browser.file;

import java.io.File;
import java.util.HashMap;

/**
 * The folder listings of the open file window, kept while a folder is unchanged; the window
 * clears them when it closes.
 */
public class FileBrowserCache {
    private static final HashMap<String, File[]> listings = new HashMap<String, File[]>();
    private static final HashMap<String, Long> modified = new HashMap<String, Long>();

    /** The folder's files, listed again when the folder changed since the last listing. */
    public static synchronized File[] listFiles(File folder) {
        String path = folder.getPath();
        Long lastModified = modified.get(path);
        long stamp = folder.lastModified();
        if (lastModified == null || lastModified != stamp) {
            File[] files = folder.listFiles();
            if (files == null) {
                return null;
            }
            listings.put(path, files);
            modified.put(path, stamp);
        }
        return listings.get(path).clone();
    }

    public static synchronized void clear() {
        listings.clear();
        modified.clear();
    }
}
