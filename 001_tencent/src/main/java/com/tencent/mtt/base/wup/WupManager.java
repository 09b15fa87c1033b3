package com.tencent.mtt.base.wup;

import com.tencent.common.wup.WUPRequestBase;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The WUP environment: where requests go (the WUP server address in PublicSettings) and what a
 * failed server leaves behind (the "WUP server ever failed" flag).
 */
public class WupManager {
    private static WupManager sInstance;

    private final List<String> mPromotionUrls = new ArrayList<String>();

    public static synchronized WupManager getInstance() {
        if (sInstance == null) {
            sInstance = new WupManager();
        }
        return sInstance;
    }

    public static void init() {
        getInstance();
    }

    /** The server address in effect; empty when none is set. */
    public String getServerAddress() {
        return BrowserEngine.getInstance().getPublicSettings().getTestEnvironmentWupAddress();
    }

    /**
     * Called before a request: the address is read from the settings on every request, so there
     * is nothing cached to reload.
     */
    public void refresh() {
    }

    /** Download addresses handed out by the server; empty until it has sent some. */
    public List<String> getPromotionUrls() {
        return mPromotionUrls;
    }

    /** serverFailed: the server could not be reached or answered nonsense. */
    public void onRequestFailed(WUPRequestBase request, boolean serverFailed) {
        if (serverFailed) {
            BrowserEngine.getInstance().getPublicSettings().setWupServerEverFailed(true);
        }
    }
}
