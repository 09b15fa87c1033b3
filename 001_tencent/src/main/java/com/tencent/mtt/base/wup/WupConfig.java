package com.tencent.mtt.base.wup;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mtt.base.account.AccountUtils;
import com.tencent.mtt.base.utils.PrefsUtils;

/**
 * How WUP requests go out, kept in the "wup_config" store: netType 0 through the Chrome network
 * stack, 1 through the app's own HTTP client.
 */
public class WupConfig {
    private static final String KEY_NET_TYPE = "net_type";

    public int netType;

    private final SharedPreferences prefs;

    public WupConfig(Context context) {
        prefs = context.getSharedPreferences("wup_config", Context.MODE_PRIVATE);
        netType = prefs.getInt(KEY_NET_TYPE, 0);
    }

    public void save() {
        PrefsUtils.commit(prefs.edit().putInt(KEY_NET_TYPE, netType));
    }

    /** The user id that WUP requests carry: the account in use. */
    public static String getUserId() {
        return AccountUtils.getCurrentUserId();
    }
}
