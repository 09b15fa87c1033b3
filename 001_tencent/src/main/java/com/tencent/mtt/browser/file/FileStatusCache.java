package com.tencent.mtt.browser.file;

/**
 * States shown on file rows.
 */
public class FileStatusCache {

    /** A row's state and its detail text. */
    public static class FileItemInfo {
        public int state;
        public String detail;
        /** The file the state is of. */
        public String path;
    }
}
