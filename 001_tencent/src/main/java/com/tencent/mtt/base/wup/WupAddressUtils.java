package com.tencent.mtt.base.wup;

/**
 * The WUP address forced by the user (debug page); empty means the configured one.
 */
public class WupAddressUtils {
    private static volatile String forceAddress = "";

    public static void setForceAddress(String address) {
        forceAddress = address == null ? "" : address;
    }

    public static String getForceAddress() {
        return forceAddress;
    }
}
