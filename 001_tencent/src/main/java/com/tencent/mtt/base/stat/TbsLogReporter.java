/*
 * Queues one string per direct-mode page report and, on upload, hands the whole batch to
 * StatManager under "tbs_direct_info" and then empties the queue; both methods lock the same
 * instance, so no report lands between the hand-over and the clear.
 */
package com.tencent.mtt.base.stat;

import android.content.Context;

/**
 * Collects direct-mode page reports of the web engine and hands them to the stats store on upload.
 */
public class TbsLogReporter {
    private static TbsLogReporter instance;
    private final java.util.ArrayList<String> pending = new java.util.ArrayList<String>();

    public static synchronized TbsLogReporter getInstance(Context context) {
        if (instance == null) {
            instance = new TbsLogReporter();
        }
        return instance;
    }

    public synchronized void reportDirectInfo(String baseUrl, String pageUrl, boolean isRandom) {
        // Fields are joined with "|", e.g. ("a", "b", true) gives "a|b|1".
        pending.add(baseUrl + "|" + pageUrl + "|" + (isRandom ? 1 : 0));
    }

    public synchronized void upload() {
        if (!pending.isEmpty()) {
            StatManager.getInstance().reportValues("tbs_direct_info", new java.util.ArrayList<String>(pending));
            pending.clear();
        }
    }
}
