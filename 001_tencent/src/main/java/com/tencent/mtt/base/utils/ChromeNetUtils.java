package com.tencent.mtt.base.utils;

import com.tencent.mtt.base.wup.WupConfig;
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
}
