package com.tencent.mtt.base.utils;

import android.net.Uri;

/**
 * Host part of a URL, lower case; null when there is none.
 */
public class HostUtils {
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url.indexOf("://") < 0 ? "http://" + url : url).getHost();
        return host == null ? null : host.toLowerCase();
    }
}
