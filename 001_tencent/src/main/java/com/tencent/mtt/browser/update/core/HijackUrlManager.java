package com.tencent.mtt.browser.update.core;

import java.util.HashSet;
import java.util.Set;

/**
 * The update URLs whose downloads came back with another length than announced.
 */
public class HijackUrlManager {
    private static HijackUrlManager sInstance = null;

    private final Set<String> mUrls = new HashSet<String>();

    public static synchronized HijackUrlManager getInstance() {
        if (sInstance == null) {
            sInstance = new HijackUrlManager();
        }
        return sInstance;
    }

    public synchronized void addHijackedUrl(String url) {
        mUrls.add(url);
    }
}
