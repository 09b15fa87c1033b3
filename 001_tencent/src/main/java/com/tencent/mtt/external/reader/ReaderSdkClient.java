package com.tencent.mtt.external.reader;

import android.os.Binder;

/**
 * The one binder reader SDK clients share; release drops it when a client unbinds.
 */
public class ReaderSdkClient extends Binder {
    private static ReaderSdkClient instance;

    public static synchronized ReaderSdkClient getInstance() {
        if (instance == null) {
            instance = new ReaderSdkClient();
        }
        return instance;
    }

    public void release() {
        synchronized (ReaderSdkClient.class) {
            instance = null;
        }
    }
}
