/*
 * Reads the screen size in pixels from the context's resource display metrics, as the current
 * configuration reports it.
 */
package com.tencent.common.utils;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public class GdiMeasureImpl {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
