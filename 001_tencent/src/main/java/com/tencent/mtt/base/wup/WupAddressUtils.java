package com.tencent.mtt.base.wup;

/**
 * Told of the WUP address the user forces on the debug page; requests keep the configured one.
 */
public class WupAddressUtils {
    public static void setForceAddress(String address) {
    }
}
