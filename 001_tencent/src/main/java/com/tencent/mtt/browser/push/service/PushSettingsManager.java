/*
 * Keeps one boolean per sending app under "push_app_" plus its id (app 7 is "push_app_7"), in a
 * store opened with MODE_MULTI_PROCESS so writes from the app's other processes are re-read.
 */
package com.tencent.mtt.browser.push.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mtt.base.utils.PrefsUtils;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;
import com.tencent.mtt.x86.MttApplication;

/**
 * The push switch of each app that sends pushes, by app id, kept in the "push_settings" store.
 */
public class PushSettingsManager {
    private static PushSettingsManager sInstance = null;

    private final SharedPreferences mPrefs;

    private PushSettingsManager(Context context) {
        mPrefs = MultiProcPreferences.getSharedPreferences(context, "push_settings", Context.MODE_MULTI_PROCESS);
    }

    public static synchronized PushSettingsManager getInstance() {
        // Built once from MttApplication.sContext, so the first call must come after that context
        // is set.
        if (sInstance == null)
            sInstance = new PushSettingsManager(MttApplication.sContext);
        return sInstance;
    }

    public void setAppPushEnabled(int appId, boolean enabled) {
        PrefsUtils.apply(mPrefs.edit().putBoolean("push_app_" + appId, enabled));
    }
}
