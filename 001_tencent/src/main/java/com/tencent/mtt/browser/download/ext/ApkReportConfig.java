package com.tencent.mtt.browser.download.ext;

/**
 * How a downloaded package is reported to the app distribution service: the MD5 of its last
 * tailLength bytes.
 */
public class ApkReportConfig {
    private static ApkReportConfig sInstance = null;

    public int tailLength = 1024;

    public static synchronized ApkReportConfig getInstance() {
        if (sInstance == null) {
            sInstance = new ApkReportConfig();
        }
        return sInstance;
    }
}
