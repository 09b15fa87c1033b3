/*
 * Reads and writes the market's last usage update time in a private preferences file named
 * qqmarket_settings, reached through the browser engine's context.
 */
package com.tencent.mtt.external.market.inhost;

import android.content.Context;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The market's own stored values.
 */
public class QQMarketSettings {
    private static android.content.SharedPreferences prefs() {
        return BrowserEngine.getInstance().getContext().getSharedPreferences("qqmarket_settings", Context.MODE_PRIVATE);
    }

    public static long getLastUsageUpdateTime() {
        // Gives 0 when no time was ever stored.
        return prefs().getLong("last_usage_update_time", 0);
    }

    public static void setLastUsageUpdateTime(long time) {
        prefs().edit().putLong("last_usage_update_time", time).apply();
    }
}
