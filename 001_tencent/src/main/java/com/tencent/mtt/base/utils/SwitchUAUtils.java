package com.tencent.mtt.base.utils;

import java.util.ArrayList;

/**
 * The user agent to use on pages of domains listed for a switched UA: a desktop one, else null.
 */
public class SwitchUAUtils {
    static final String DESKTOP_UA = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

    public static String getSwitchUA(String pageUrl, int[] inst, ArrayList<String> domains) {
        String host = HostUtils.getHost(pageUrl);
        if (host == null || domains == null) {
            return null;
        }
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return DESKTOP_UA;
            }
        }
        return null;
    }
}
