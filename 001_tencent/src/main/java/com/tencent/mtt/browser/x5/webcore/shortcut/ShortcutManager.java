/*
 * Builds a VIEW intent for the URL limited to this app's package, wraps it with a name and icon in
 * a launcher install broadcast, and sends that broadcast.
 */
package com.tencent.mtt.browser.x5.webcore.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.net.Uri;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

/**
 * Puts a launcher shortcut on the desktop that opens a URL in the browser.
 */
public class ShortcutManager {

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static ShortcutManager sInstance;

    public static synchronized ShortcutManager getInstance() {
        if (sInstance == null)
            sInstance = new ShortcutManager();
        return sInstance;
    }

    public void addShortcut(String title, String url) {
        Context context = BrowserEngine.getInstance().getContext();
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Setting the package makes the shortcut open in this browser rather than in any other app
        // that handles the URL.
        open.setPackage(context.getPackageName());
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ShortcutIconResource.fromContext(context, R.drawable.menu_add_bookmark));
        // With duplicate set to false, launchers that honour this extra skip adding a second
        // shortcut of the same name.
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
    }
}
