package com.tencent.mtt.base.stat;

import com.tencent.mtt.boot.browser.StartupTask;

/**
 * Boot task: reads the stats that earlier sessions stored but did not upload.
 */
public class StatLoader implements StartupTask {
    private static StatLoader sInstance;

    public static synchronized StatLoader getInstance() {
        if (sInstance == null) {
            sInstance = new StatLoader();
        }
        return sInstance;
    }

    @Override
    public void load() {
        StatCache.getInstance().load();
    }
}
