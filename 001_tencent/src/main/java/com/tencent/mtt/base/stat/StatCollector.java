package com.tencent.mtt.base.stat;

import com.tencent.mtt.boot.browser.StartupTask;

/**
 * Counters by numeric id, recorded into the session's stats.
 */
public class StatCollector implements StartupTask {
    private static StatCollector sInstance;

    public static synchronized StatCollector getInstance() {
        if (sInstance == null) {
            sInstance = new StatCollector();
        }
        return sInstance;
    }

    /** Counts one occurrence of the counter id. */
    public void collect(int id) {
        StatDataManager.getInstance().addIdCount(id, 1);
    }

    /** Counts a session start under the "SESSION" key. */
    public void startSession() {
        StatManager.getInstance().userBehaviorStatistics("SESSION");
    }

    /** The flags as digits, for a key suffix: (true, false, true) gives "101". */
    public String buildSuffix(boolean first, boolean second, boolean third) {
        return (first ? "1" : "0") + (second ? "1" : "0") + (third ? "1" : "0");
    }

    /** Nothing to load: counters live in StatDataManager, stored stats are read by StatLoader. */
    @Override
    public void load() {
    }
}
