package com.tencent.mtt.browser.plugin;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder that plug-ins bind to for the host's plug-in services; one per process.
 */
public class PluginBinderProvider extends Binder {
    private static PluginBinderProvider sBinder = null;

    public static synchronized IBinder getBinder() {
        if (sBinder == null) {
            sBinder = new PluginBinderProvider();
        }
        return sBinder;
    }
}
