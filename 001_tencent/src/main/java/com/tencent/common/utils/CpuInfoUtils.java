package com.tencent.common.utils;

import android.os.Build;

/**
 * What the device's processor can run: the video plug-in is built for x86 and ARM.
 */
public class CpuInfoUtils {
    public static boolean isSupportedCPU() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86") || abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }
}
