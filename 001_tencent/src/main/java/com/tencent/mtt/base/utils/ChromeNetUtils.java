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
}
