package com.tencent.mtt.base.stat;

import java.util.HashMap;

/**
 * Reports how the app was launched.
 */
public class StatReporter {
    private static StatReporter sInstance;

    public static synchronized StatReporter getInstance() {
        if (sInstance == null) {
            sInstance = new StatReporter();
        }
        return sInstance;
    }

    /** Records a "LAUNCH" event with the launch type. */
    public void reportLaunch(int launchType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(launchType));
        StatManager.getInstance().reportEvent("LAUNCH", params);
    }
}
