/*
 * Wraps one multi-process SharedPreferences file and exposes typed getters and setters for push,
 * floating-window, update and market-update keys. The singleton is built lazily with
 * double-checked locking from the application context; on creation, if an old settings.db database
 * exists, its contents are migrated through the shared editor and the file is deleted on a
 * background thread. All writers share one Editor and commit through PrefsUtils.apply, and the
 * static get*2 and set* helpers give key-level access to the same file.
 */
package com.tencent.mtt.browser.setting.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.common.utils.ByteUtils;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.utils.PrefsUtils;
import com.tencent.mtt.browser.push.service.PushSettingsManager;
import com.tencent.mtt.browser.setting.multiproc.MultiProcPreferences;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;

public class SettingsPreferences {

    /**
     * volatile so that the unlocked first read in getInstance sees a fully constructed instance.
     */
    private static volatile SettingsPreferences instance = null;
    Context context = null;

    SharedPreferences prefs = null;
    /**
     * One editor serves every write, so values put by different setters collect in it and each
     * apply commits whatever is pending.
     */
    SharedPreferences.Editor editor = null;

    private SettingsPreferences(Context context) {
        this.context = context;
        // MODE_PRIVATE is 0, so the sum is just MODE_MULTI_PROCESS.
        prefs = MultiProcPreferences.getSharedPreferences(context,
                "multi_proc_public_settings",
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
        final File dbFile = context.getDatabasePath("settings.db");
        if (dbFile != null && dbFile.exists()) {
            // Migration writes through the shared editor before the database is deleted; deletion
            // errors are ignored, and if the file survives, migration runs again at the next
            // construction.
            SettingsDbMigrator sp = new SettingsDbMigrator(context, editor);
            sp.migrate();
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dbFile.delete();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    public static SettingsPreferences getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (SettingsPreferences.class) {
            if (instance == null) {
                // Built from MttApplication.sContext, so that context must be set before the first
                // call.
                instance = new SettingsPreferences(MttApplication.sContext);
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    private SharedPreferences.Editor getEditor() {
        return editor;
    }

    public static String getString2(String key, String defValue) {
        return getInstance().getPrefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        PrefsUtils.apply(getInstance().getEditor().putString(key, value));
    }

    public static long getLong2(String key, long defValue) {
        return getInstance().getPrefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        PrefsUtils.apply(getInstance().getEditor().putLong(key, value));
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        return getInstance().getPrefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        PrefsUtils.apply(getInstance().getEditor().putBoolean(key, value));
    }

    public boolean isPushGlobalEnabled() {
        return prefs.getBoolean("push_global", true);
    }

    public void setPushGlobalEnabled(boolean value) {
        PrefsUtils.apply(editor.putBoolean("push_global", value));
    }

    public boolean isPush111Enabled() {
        return prefs.getBoolean("push_111", true);
    }

    public void setPush111Enabled(boolean value) {
        PrefsUtils.apply(editor.putBoolean("push_111", value));
        // Besides storing the flag, tells PushSettingsManager to enable or disable pushes for app
        // 111.
        PushSettingsManager.getInstance().setAppPushEnabled(111, value);
    }

    public boolean isPushCopyUrlEnabled() {
        return prefs.getBoolean("push_copy_url_enable", true);
    }

    public void setPushCopyUrlEnabled(boolean value) {
        PrefsUtils.apply(editor.putBoolean("push_copy_url_enable", value));
    }

    public byte[] getPushDataVer() {
        String ver = prefs.getString("push_dataVer", null);
        // Stored as a hex string; a missing key returns null, not an empty array.
        return (ver == null ? null : ByteUtils.hexStringToByte(ver));
    }

    public void setPushDataVer(byte[] value) {
        PrefsUtils.apply(editor.putString("push_dataVer", ByteUtils.byteToHexString(value)));
    }

    public ArrayList<Integer> getPushSyncApps() {
        return StringUtils.parseInts(prefs.getString("push_syncApps", null));
    }

    public void addPushSyncApp(Integer appId) {
        // The id list is read, changed and written back as one string; adding an id already
        // present or removing one that is absent leaves the stored string untouched.
        ArrayList<Integer> syncApps = getPushSyncApps();
        if (!syncApps.contains(appId)) {
            syncApps.add(appId);
            PrefsUtils.apply(editor.putString("push_syncApps", StringUtils.intsToString(syncApps)));
        }
    }

    public void removePushSyncApp(Integer appId) {
        ArrayList<Integer> syncApps = getPushSyncApps();
        if (syncApps.remove(appId)) {
            PrefsUtils.apply(editor.putString("push_syncApps", StringUtils.intsToString(syncApps)));
        }
    }

    public boolean isFloatWindowOpen() {
        return prefs.getBoolean(
                "key_float_window_open_flag", false);
    }

    public void setFloatWindowOpen(boolean value) {
        PrefsUtils.apply(editor.putBoolean(
                "key_float_window_open_flag", value));
    }


    public String getFloatWindowIconTag() {
        String iconTag = prefs.getString(
                "key_float_window_icon_tag", "");
        // An empty or missing tag falls back to the first entry of string array resource
        // 2131230762; if that array is null or empty, the empty string is returned.
        if (TextUtils.isEmpty(iconTag)) {
            String[] iconTabTitles;
            if ((iconTabTitles = SkinStrings.getStringArray(2131230762)) != null)
                if (iconTabTitles.length > 0)
                    iconTag = iconTabTitles[0];
        }
        return iconTag;
    }

    public boolean isYiyaVoiceOpen() {
        return prefs.getBoolean("key_yiya_assistant_voice_open_flag", false);
    }

    public void setYiyaVoiceOpen(boolean flag) {
        PrefsUtils.apply(editor.putBoolean("key_yiya_assistant_voice_open_flag", flag));
    }

    public void setFloatWindowIconTag(String iconTag) {
        PrefsUtils.apply(editor.putString("key_float_window_icon_tag", iconTag));
    }

    public void setFloatWindowLocation(int value) {
        PrefsUtils.apply(editor.putInt("key_float_window_location", value));
    }

    public float getFloatWindowPositionX(float defValue) {
        String value = prefs.getString(
                "key_float_window_position_x", null);
        // Missing, empty or unparsable text returns the caller's default unchanged.
        if (!TextUtils.isEmpty(value)) {
            try {
                defValue = Float.parseFloat(value);
            } catch (Exception e) {
            }
        }
        return defValue;
    }

    public void setFloatWindowPositionX(float value) {
        // A negative position is stored as the empty string, which the getter treats as unset;
        // e.g. -1 makes the next read return its default, while 12.5 is stored as "12.5".
        if (value < 0) {
            PrefsUtils.apply(editor.putString(
                    "key_float_window_position_x", ""));
        } else {
            PrefsUtils.apply(editor.putString(
                    "key_float_window_position_x",
                    "" + value));
        }
    }

    public float getFloatWindowPositionY(float defValue) {
        String value = prefs.getString(
                "key_float_window_position_y", null);

        if (!TextUtils.isEmpty(value)) {
            try {
                defValue = Float.parseFloat(value);
            } catch (Exception e) {
            }
        }
        return defValue;
    }

    public void setFloatWindowPositionY(float value) {
        if (value < 0) {
            PrefsUtils.apply(editor.putString(
                    "key_float_window_position_y", ""));
        } else {
            PrefsUtils.apply(editor.putString(
                    "key_float_window_position_y",
                    "" + value));
        }
    }

    public boolean isReadNewsDebugUrl() {
        return getPrefs().getBoolean("key_read_news_use_debug_url", false);
    }

    public boolean isFirstUpdate4x5x() {
        return getPrefs().getBoolean("key_is_first_update_4x_to_5x", true);
    }

    public void setFirstUpdate4x5x(boolean value) {
        // Defaults to true when the key has never been written.
        PrefsUtils.apply(getEditor().putBoolean("key_is_first_update_4x_to_5x",
                value));
    }

    // 记录qqmarket上次升级的时间
    public void setQqMarketUpdateTime(long updateTime) {
        PrefsUtils.apply(editor.putLong("key_qqmarket_update_time_4_1", updateTime));
    }

    public Long getQqMarketUpdateTime() {
        // Returns a boxed Long, defaulting to 0 when never set.
        return prefs.getLong("key_qqmarket_update_time_4_1", 0l);
    }

    public void setQqMarketLocalSoftMd5(String md5) {
        PrefsUtils.apply(editor.putString("key_qqmarket_local_soft_4_1_md5", md5));
    }

    public String getQqMarketLocalSoftMd5() {
        return prefs.getString("key_qqmarket_local_soft_4_1_md5", "");
    }

    public void setQqMarketUpdateFileLastModify(long lastModify) {
        PrefsUtils.apply(editor.putLong("key_qqmarket_update_file_last_modify", lastModify));
    }

    public long getQqMarketUpdateFileLastModify() {
        // Defaults to 0 when no modification time has been recorded.
        return prefs.getLong("key_qqmarket_update_file_last_modify", 0L);
    }
}
