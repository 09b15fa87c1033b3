package com.tencent.mtt.base.utils;

import com.tencent.mtt.base.stat.StatManager;
import com.tencent.mtt.base.wup.WupConfig;
import com.tencent.mtt.browser.setting.core.PublicSettings;

import java.util.ArrayList;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The network set-up of WUP requests.
 */
public class ChromeNetUtils {
    private static WupConfig sWupConfig = null;

    public static synchronized WupConfig getWupConfig() {
        if (sWupConfig == null)
            sWupConfig = new WupConfig(BrowserEngine.getInstance().getContext());
        return sWupConfig;
    }

    /** Loads the WUP network set-up before a request, once per process. */
    public static void ensureNetworkReady() {
        getWupConfig();
    }

    /** What the client tells servers about itself: app package and version, Android release. */
    public static String getClientInfo() {
        android.content.Context context = BrowserEngine.getInstance().getContext();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return context.getPackageName() + "/" + version + " Android/" + android.os.Build.VERSION.RELEASE;
    }

    private static ChromeNetUtils sInstance;
    public ArrayList<String> statExactUrls = null;
    public ArrayList<String> statUrlPatterns = null;
    public int proxyMode = 0;
    private boolean serverQProxyEnabled = true;

    public static synchronized ChromeNetUtils getInstance() {
        if (sInstance == null)
            sInstance = new ChromeNetUtils();
        return sInstance;
    }

    public boolean isServerQProxyEnabled() {
        return serverQProxyEnabled;
    }

    /** A QProxy failure: the proxy is left for direct mode until the server allows it again. */
    public void onQProxyFail(int type, String resultInfo) {
        serverQProxyEnabled = false;
        StatManager.getInstance().reportValues("QPROXY_FAIL", java.util.Arrays.asList(String.valueOf(type), String.valueOf(resultInfo)));
    }

    /** The channel (LC) the build was released through. */
    public static String getLC() {
        return PublicSettings.getInstance(BrowserEngine.getInstance().getContext()).getPrefs().getString("key_lc", "");
    }

    public static String getBuildVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getQUA(boolean qb, String a, String m) {
        return QUA2Utils.getQUA2() + (qb ? "&QB=1" : "") + (a == null ? "" : "&A=" + a) + (m == null ? "" : "&M=" + m);
    }
}
