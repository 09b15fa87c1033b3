package com.tencent.mtt.browser.plugin;

import android.content.Context;

/**
 * Where plug-ins are kept: one folder per plug-in package under the app's "plugins" folder.
 */
public class PluginDirs {
    public static String getPluginDir(Context context) {
        return context.getDir("plugins", Context.MODE_PRIVATE).getPath();
    }
}
