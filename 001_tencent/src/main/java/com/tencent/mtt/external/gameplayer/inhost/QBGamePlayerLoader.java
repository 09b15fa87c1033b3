/*
 * Singleton that gets the game player's activity manager by loading a plugin jar through the
 * host's plugin loader, and keeps it in a static field for the two factory methods. Each
 * getInstance call retries the load until one succeeds. A preference flag is set around the load;
 * if the flag is still set on the next attempt, the previous load never reached its finally block,
 * and the extracted jar is deleted before trying again. The loaded object is accepted only if it
 * implements the manager interface and reports exactly the expected version.
 */
package com.tencent.mtt.external.gameplayer.inhost;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mtt.browser.plugin.PluginLoader;
import com.tencent.mtt.browser.setting.core.SettingsPreferences;
import com.tencent.mtt.x86.MttApplication;

import java.io.File;
import java.util.HashMap;

public class QBGamePlayerLoader {
    private static QBGamePlayerLoader instance = null;
    /**
     * Static, so a manager loaded once is shared by all callers, and loadManager skips all work
     * once it is set.
     */
    static IQBGamePlayerFakeActivityManager fakeActivityManager = null;
    /**
     * 私有构造函数
     */
    private QBGamePlayerLoader() {
        loadManager();
    }

    /**
     * 静态工厂方法
     */
    public static synchronized QBGamePlayerLoader getInstance() {
        if (instance == null) {
            instance = new QBGamePlayerLoader();
        } else {
            // Retries on every call after the first, so a failed load can still succeed later;
            // once the manager is set, this returns at once.
            instance.loadManager();
        }
        return instance;
    }

    /**
     * Returns null when no manager is loaded; both game activities finish themselves in that case.
     */
    public IQBGamePlayerFakeActivity createFakeActivity(Activity ac) {
        if (null != fakeActivityManager) {
            return fakeActivityManager.createQBPlayerFakeActivity(ac);
        } else {
            return null;
        }
    }

    public IQBGamePlayerFakeBrigeAcitivity createFakeBridgeActivity(Activity ac) {
        if (null != fakeActivityManager) {
            return fakeActivityManager.createQBPlayerFakeBrigeActivity(ac);
        } else {
            return null;
        }
    }

    private boolean loadManager() {
        if (null == fakeActivityManager) {
            // The required version string, passed to the plugin load and compared against the
            // manager's reported version.
            String VERSION = "20150916_151353";
            // A true flag here means an earlier attempt set it below but never reached the finally
            // block that clears it, for example because the load blocked. The jar copy in
            // dynamic_jar_output is then deleted before the new attempt.
            if (SettingsPreferences.getBoolean2("key_loading_jar_flag_qbgame", false)) {
                HashMap<String, String> pvdatas = new HashMap<String, String>();
                pvdatas.put("dexName", "com.tencent.mtt.qbgame.jar");
                pvdatas.put("errorType", "thread block error");
                File imgDir;
                imgDir = MttApplication.sContext.getDir(
                        "dynamic_jar_output", 0);
                File file = new File(imgDir, "com.tencent.mtt.qbgame.jar");
                if (file.exists()) {
                    boolean result = file.delete();
                    if (!result) {
                        pvdatas.put("outFileDelFaild", "true");
                    }
                }
            }
            // Set before the load and cleared in finally, so it stays true only if the load never
            // returned.
            SettingsPreferences.setBoolean("key_loading_jar_flag_qbgame", true);
            Object obj = null;
            try {
                // Loads the named class from the jar and calls its getInstance. Any Throwable,
                // including linkage errors, is caught, so a bad plugin only leaves obj null.
                obj = PluginLoader.loadPlugin("com.tencent.mtt.qbgame.jar", "com.tencent.mtt.external.gameplayer.outhost.QBGamePlayerFakeActivityManager", "getInstance", VERSION);
            } catch (Throwable e) {
                HashMap<String, String> pvdatas = new HashMap<String, String>();
                pvdatas.put("dexName", "com.tencent.mtt.qbgame.jar");
                pvdatas.put("errorType", "DexLoadUtils_Throwable");
                if (null != e) {
                    pvdatas.put("Throwable", e.toString());
                }
            } finally {
                SettingsPreferences.setBoolean("key_loading_jar_flag_qbgame", false);
            }
            // A result of another type, or none at all, leaves the manager unset, and the next
            // getInstance tries again.
            if (null != obj && obj instanceof IQBGamePlayerFakeActivityManager) {
                IQBGamePlayerFakeActivityManager manager = (IQBGamePlayerFakeActivityManager) obj;
                String cUpdate = "";
                // If curDexVersion throws, cUpdate stays empty, the comparison fails and the
                // manager is rejected.
                try {
                    cUpdate = manager.curDexVersion();
                } catch (Throwable e) {

                }
                // A null or different version from the plugin does not match the constant, so the
                // manager is dropped and a later call reloads.
                if (TextUtils.equals(cUpdate, VERSION)) {
                    fakeActivityManager = manager;
                } else {
                    HashMap<String, String> pvdatas = new HashMap<String, String>();
                    pvdatas.put("dexName", "com.tencent.mtt.qbgame.jar");
                    pvdatas.put("errorType", "versioncheck_faild");
                }
            }
        }
        return null != fakeActivityManager;
    }
}
