package com.tencent.mtt.external.market.inhost;

import android.text.TextUtils;

import com.tencent.mtt.browser.plugin.PluginLoader;

/**
 * Reaches the app store (market) plug-in. The plug-in is loaded from outside the app; while it
 * is absent, getMarketInterface gives null and the callers go on without the market.
 */
public class QQMarketManager {
    private static final String VERSION = "20150916_151353";

    public interface SoftUpdateListener {
    }

    public interface SilentInstallListener {
    }

    public interface SuPermissionListener {
    }

    /** How much an installed app is used. */
    public static class UsageInfo {
    }

    private static QQMarketManager sInstance = null;

    private IQQMarketInterface mMarketInterface = null;

    public static synchronized QQMarketManager getInstance() {
        if (sInstance == null) {
            sInstance = new QQMarketManager();
        }
        return sInstance;
    }

    /** Loads the market plug-in (com.tencent.mtt.qqmarket.jar) on first use; null while it is absent. */
    public synchronized IQQMarketInterface getMarketInterface() {
        if (mMarketInterface == null) {
            try {
                Object obj = PluginLoader.loadPlugin("com.tencent.mtt.qqmarket.jar",
                        "com.tencent.mtt.external.market.outhost.QQMarketInterfaceImpl", "getInstance", VERSION);
                if (obj instanceof IQQMarketInterface
                        && TextUtils.equals(((IQQMarketInterface) obj).curDexVersion(), VERSION)) {
                    mMarketInterface = (IQQMarketInterface) obj;
                }
            } catch (Throwable e) {
            }
        }
        return mMarketInterface;
    }
}
