package com.tencent.mtt.uifw2.apicompat;

import android.os.Build;
import android.view.Window;

/** Calls that exist only on newer platform versions; on older ones they do nothing. */
public class ApiCompat {
    public static void setStatusbarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(color);
        }
    }
}
