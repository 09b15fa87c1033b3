package com.tencent.mtt.browser.file;

/**
 * Names of the app's folders on external storage.
 */
public class PathConstants {
    public static final String cacheDirName = ".cache";
}
