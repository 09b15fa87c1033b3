package com.tencent.mtt.external.read.inhost;

import com.tencent.mtt.external.read.ReadPlugin;

/**
 * Hands out the reading plug-in's interface, loading the plug-in on first request.
 */
public class ReadServiceManager {
    private static ReadServiceManager sInstance = null;

    private IQBReadInterface mReadInterface = null;

    public interface PrefetchCallback {
        void onPrefetchDone(String url);
    }

    public static synchronized ReadServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReadServiceManager();
        }
        return sInstance;
    }

    /**
     * load false only returns the interface when the plug-in is already loaded.
     */
    public synchronized IQBReadInterface getReadInterface(boolean load) {
        if (mReadInterface == null && load) {
            mReadInterface = new ReadPlugin();
        }
        return mReadInterface;
    }
}
