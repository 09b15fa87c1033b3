package com.tencent.mtt.base.utils;

import java.io.File;

/**
 * Which files the file lists treat specially.
 */
public class FileFilterUtils {

    /** A file whose name starts with a dot. */
    public static boolean isHiddenName(String path) {
        return path != null && new File(path).getName().startsWith(".");
    }

    /** A file the app cannot read. */
    public static boolean isRestricted(String path) {
        return path == null || !new File(path).canRead();
    }
}
