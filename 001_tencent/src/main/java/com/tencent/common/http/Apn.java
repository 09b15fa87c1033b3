/*
 * Classifies the active network through ConnectivityManager into one of five bit-valued types and
 * keeps the last type read in a static cache. setApplicationContext must be called first; until
 * then every query sees no network. getApnType always reads afresh and updates the cache.
 * getApnTypeS returns the cache unless asked to refresh or nothing has been read yet. The mode
 * checks and the stats code each do a fresh read, while the name methods map a type they are
 * given.
 */
package com.tencent.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The current access point (network) of the device, read from the platform's connectivity
 * service. Types are bits so that callers can test them against a mask.
 */
public class Apn {
    public static final int APN_UNKNOWN = 0;
    public static final int APN_2G = 1;
    public static final int APN_3G = 2;
    public static final int APN_WIFI = 4;
    public static final int APN_4G = 8;

    private static Context sAppContext = null;
    /**
     * -1 means no type has been read yet. Every read stores 0, 1, 2, 4 or 8, so the cache never
     * goes back to -1.
     */
    private static int sApnType = -1;

    public static void setApplicationContext(Context context) {
        sAppContext = context;
    }

    /**
     * Returns null when there is no context, no service or any exception from the lookup, and
     * callers treat null as disconnected.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        if (sAppContext == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * Reads the type afresh; getApnTypeS keeps the last value read.
     */
    public static int getApnType(boolean unused) {
        // The parameter is ignored, and the network is read on every call.
        NetworkInfo info = getActiveNetworkInfo();
        int type = APN_UNKNOWN;
        // No network, or one that is not connected, gives APN_UNKNOWN. So does a connected network
        // that is neither Wi-Fi nor mobile.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = APN_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The five older mobile subtypes give 2G, and LTE and NR give 4G. Every other
                // subtype, including unknown ones, counts as 3G; for example, a UMTS link gives
                // APN_3G, which is 2.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = APN_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        type = APN_4G;
                        break;
                    default:
                        type = APN_3G;
                        break;
                }
            }
        }
        // Each fresh read refreshes the cache that getApnTypeS serves.
        sApnType = type;
        return type;
    }

    public static int getApnTypeS() {
        return getApnTypeS(false);
    }

    /**
     * refresh true reads the network again; otherwise the cached type is used once known.
     */
    public static int getApnTypeS(boolean refresh) {
        // Before any read sApnType is -1, so the first call reads the network. After that, with
        // refresh false, the stored value is returned even if the network has since changed.
        if (refresh || sApnType < 0) {
            return getApnType(refresh);
        }
        return sApnType;
    }

    public static boolean isWifiMode() {
        return getApnType(false) == APN_WIFI;
    }

    public static boolean is3GMode() {
        int type = getApnType(false);
        // 4G also counts here, so this is true for any mobile type above 2G.
        return type == APN_3G || type == APN_4G;
    }

    public static boolean is3GOr2GMode() {
        int type = getApnType(false);
        return type == APN_2G || type == APN_3G || type == APN_4G;
    }

    public static String getApnName(int apnType) {
        switch (apnType) {
            case APN_2G:
                return "2g";
            case APN_3G:
                return "3g";
            case APN_4G:
                return "4g";
            case APN_WIFI:
                return "wifi";
            default:
                return "unknown";
        }
    }

    /**
     * On Wi-Fi the access point's BSSID is added, so that two hotspots give two names.
     */
    public static String getApnNameWithBSSID(int apnType) {
        String name = getApnName(apnType);
        // The BSSID is looked up only for Wi-Fi and only once a context is set.
        if (apnType == APN_WIFI && sAppContext != null) {
            try {
                // Any failure in this lookup leaves the plain name wifi.
                WifiManager wm = (WifiManager) sAppContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                    name = name + "_" + wifiInfo.getBSSID();
                }
            } catch (Exception e) {
            }
        }
        return name;
    }

    /**
     * The network type as reported in stats: 0 none, 1 2G, 2 3G, 3 Wi-Fi, 4 4G.
     */
    public static int getUploadApn() {
        // The stats codes differ from the bit values: Wi-Fi is 4 as a type but 3 here, and 4G is 8
        // as a type but 4 here.
        switch (getApnType(false)) {
            case APN_2G:
                return 1;
            case APN_3G:
                return 2;
            case APN_WIFI:
                return 3;
            case APN_4G:
                return 4;
            default:
                return 0;
        }
    }
}
