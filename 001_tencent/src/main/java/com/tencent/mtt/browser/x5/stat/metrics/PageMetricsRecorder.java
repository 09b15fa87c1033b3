/*
 * Turns one page-load record into an ordered list of four strings and hands it to StatManager
 * under page_metrics; one instance is made on first use.
 */
package com.tencent.mtt.browser.x5.stat.metrics;

import com.tencent.mtt.base.stat.StatManager;

import java.util.ArrayList;

/**
 * Records page load metrics per network into the stats store.
 */
public class PageMetricsRecorder {
    private static PageMetricsRecorder instance;

    public static synchronized PageMetricsRecorder getInstance() {
        if (instance == null) {
            instance = new PageMetricsRecorder();
        }
        return instance;
    }

    public void record(String apnName, long pageCount, String detailCodes, int flag) {
        ArrayList<String> values = new ArrayList<String>();
        values.add(apnName);
        values.add(String.valueOf(pageCount));
        // A null detail string goes in as an empty string, so the list keeps four entries in a
        // fixed order.
        values.add(detailCodes == null ? "" : detailCodes);
        values.add(String.valueOf(flag));
        StatManager.getInstance().reportValues("page_metrics", values);
    }
}
