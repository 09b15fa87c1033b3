package com.tencent.mtt.external.beacon;

import com.tencent.mtt.base.stat.StatManager;

import java.util.Map;

/**
 * Reports a named event with its values; the events go into the app's stats (StatManager).
 */
public class BeaconReporter {
    private static BeaconReporter sInstance;

    public static synchronized BeaconReporter getInstance() {
        if (sInstance == null)
            sInstance = new BeaconReporter();
        return sInstance;
    }

    public void report(String event, Map<String, String> values) {
        StatManager.getInstance().reportEvent(event, values);
    }
}
