/*
 * Turns push-server requests into statistics through StatManager: a proxy detection counts as one
 * user-behaviour event, and a direct-mode page is reported as its address under its own key.
 */
package com.tencent.mtt.browser.push.request;

import com.tencent.mtt.base.iplist.ProxyDetectRequest;
import com.tencent.mtt.base.stat.StatManager;

/**
 * Requests to the push server: proxy detection and direct-mode page reports, recorded as stats.
 */
public class PushRequestManager {
    private static PushRequestManager instance;

    public static synchronized PushRequestManager getInstance() {
        if (instance == null) {
            instance = new PushRequestManager();
        }
        return instance;
    }

    public void sendRequest(ProxyDetectRequest request) {
        StatManager.getInstance().userBehaviorStatistics("push_proxy_detect");
    }

    public void reportDirectModeUrl(String pageUrl) {
        // A null address still goes out as a one-element list holding null.
        StatManager.getInstance().reportValues("push_direct_mode_url", java.util.Collections.singletonList(pageUrl));
    }
}
