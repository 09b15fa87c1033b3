package com.tencent.mtt.external.reader;

/**
 * The document reader; preload gets it ready before a document it can show arrives.
 */
public class ReaderManager {
    private static ReaderManager sInstance = null;

    public static synchronized ReaderManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReaderManager();
        }
        return sInstance;
    }

    public void preload() {
    }

    /** Back in the app: the reader is ready for the next file. */
    public void onActivityResume() {
        preload();
    }
}
