/*
 * Builds a four-entry string map from one update step and sends it to StatManager as a
 * MARKET_INCREMENTAL event; one instance is made on the first getInstance call.
 */
package com.tencent.mtt.browser.x5.stat.market;

import com.tencent.mtt.base.stat.StatManager;

import java.util.HashMap;

/**
 * Counts the incremental (patch) updates of market apps, as a stats event.
 */
public class IncrementalReporter {
    private static IncrementalReporter sInstance = null;

    public static synchronized IncrementalReporter getInstance() {
        if (sInstance == null) {
            sInstance = new IncrementalReporter();
        }
        return sInstance;
    }

    public void report(String apn, String appId, String appVersion, int step) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("apn", apn);
        params.put("appid", appId);
        params.put("version", appVersion);
        // The map holds only strings, so a step of 3 is sent as "3".
        params.put("step", String.valueOf(step));
        StatManager.getInstance().reportEvent("MARKET_INCREMENTAL", params);
    }
}
