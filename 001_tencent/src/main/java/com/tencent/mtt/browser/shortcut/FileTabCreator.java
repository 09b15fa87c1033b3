/*
 * Uses the platform ShortcutManager to check which URLs are opened by pinned home screen
 * shortcuts, and asks the launcher to pin a shortcut to the file window URL. Both need the browser
 * engine's context. Without it, or on a platform too old for the API, the check reports nothing
 * pinned and the pin request does nothing.
 */
package com.tencent.mtt.browser.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

import java.util.List;

/**
 * The home screen shortcut to the file window (qb://filesystem?fromwhere=1).
 */
public class FileTabCreator {
    static final String FILE_URL = "qb://filesystem?fromwhere=1";

    /** For each url, whether a pinned home screen shortcut opens it. */
    public static boolean[] checkExists(String[] urls) {
        // Elements start false, so the early return below reports every URL as not pinned.
        boolean[] exists = new boolean[urls.length];
        Context context = BrowserEngine.getInstance().getContext();
        // ShortcutManager exists from API 25 on; pin requests need 26, which is checked separately
        // below.
        ShortcutManager manager = context != null && Build.VERSION.SDK_INT >= 25
                ? context.getSystemService(ShortcutManager.class) : null;
        if (manager == null) {
            return exists;
        }
        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        for (int i = 0; i < urls.length; i++) {
            for (ShortcutInfo info : pinned) {
                Intent intent = info.getIntent();
                // The intent may be null, so that is checked before its data string is compared
                // with the URL.
                if (intent != null && urls[i].equals(intent.getDataString())) {
                    exists[i] = true;
                }
            }
        }
        return exists;
    }

    /** Asks the launcher to pin the file window shortcut. */
    public static void notifyChanged() {
        Context context = BrowserEngine.getInstance().getContext();
        if (context == null || Build.VERSION.SDK_INT < 26) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FILE_URL));
        // The package is set so that the shortcut's intent opens this app rather than any app
        // handling the URL.
        intent.setPackage(context.getPackageName());
        // The shortcut has the fixed id "filesystem", so each request describes the same shortcut.
        ShortcutInfo info = new ShortcutInfo.Builder(context, "filesystem")
                .setShortLabel(SkinStrings.getString(R.string.my_file))
                .setIcon(Icon.createWithResource(context, R.drawable.filesystem_icon_folder))
                .setIntent(intent)
                .build();
        // With a null callback the app is not told whether the user accepted the pin.
        manager.requestPinShortcut(info, null);
    }
}
