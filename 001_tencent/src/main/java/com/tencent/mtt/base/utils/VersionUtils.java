package com.tencent.mtt.base.utils;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The app's own version and the order of dotted version names.
 */
public class VersionUtils {
    public static String getVersionName() {
        try {
            android.content.Context context = BrowserEngine.getInstance().getContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("5.10" is newer than "5.9"; a missing or
     * non-numeric part counts as 0): below 0 when a is older, 0 when equal, above 0 when newer.
     */
    public static int compare(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? toNumber(pa[i]) : 0;
            long y = i < pb.length ? toNumber(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long toNumber(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
