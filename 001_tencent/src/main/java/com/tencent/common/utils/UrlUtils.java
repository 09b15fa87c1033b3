package com.tencent.common.utils;

import android.net.Uri;
import android.webkit.URLUtil;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

/**
 * URL helpers on the platform's Uri and URLUtil.
 */
public class UrlUtils {

    /**
     * UTF-8 form encoding; the input itself when it can't be encoded.
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url.trim()).getHost();
    }

    /**
     * The query parameters by name (the last one wins); empty when there are none.
     */
    public static HashMap<String, String> getUrlParam(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return params;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * The URL without the query parameter name (every occurrence).
     */
    public static String removeArg(String url, String name) {
        if (url == null || name == null) {
            return url;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        String fragment = "";
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            fragment = query.substring(hash);
            query = query.substring(0, hash);
        }
        StringBuilder kept = new StringBuilder();
        for (String pair : query.split("&")) {
            if (pair.length() == 0 || pair.equals(name) || pair.startsWith(name + "=")) {
                continue;
            }
            if (kept.length() > 0) {
                kept.append('&');
            }
            kept.append(pair);
        }
        return url.substring(0, q) + (kept.length() > 0 ? "?" + kept : "") + fragment;
    }

    /**
     * The URL as a literal inside single quotes in SQL: each quote doubled.
     */
    public static String resolvValidSqlUrl(String url) {
        return url == null ? null : url.replace("'", "''");
    }

    /**
     * scheme://host[:port] of the URL, without path, query or fragment.
     */
    public static String stripPath(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return url;
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    public static boolean isFileUrl(String url) {
        return URLUtil.isFileUrl(url);
    }

    /**
     * The IP address of the URL's host, or "" when it can't be resolved. Blocks on the lookup.
     */
    public static String getDomainIp(String url) {
        try {
            String host = getHost(url);
            if (host == null) {
                return "";
            }
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** Schemes no longer opened from outside the app: script and inline data URLs. */
    public static boolean isDeprecatedSechema(String url) {
        if (url == null)
            return false;
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("javascript:") || lower.startsWith("data:");
    }
}
