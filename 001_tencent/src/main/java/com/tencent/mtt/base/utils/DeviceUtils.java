package com.tencent.mtt.base.utils;


/**
 * Device facts that don't change with rotation.
 */
public class DeviceUtils {

    /**
     * The shorter side of the screen in pixels.
     */
    public static int getScreenMinWidth() {
        return Math.min(ActivityUtils.getScreenWidth(), ActivityUtils.getScreenHeight());
    }
}
