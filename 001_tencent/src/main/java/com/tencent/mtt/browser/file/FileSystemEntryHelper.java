package com.tencent.mtt.browser.file;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

import java.util.List;

/**
 * The home-screen entries of the file window for the files another app received: WeChat
 * ("qb://filesystem?fromwhere=19") and QQ ("qb://filesystem?fromwhere=18"). An entry is a pinned
 * shortcut whose id is its address.
 */
public class FileSystemEntryHelper {
    static final String WECHAT_ENTRY = "qb://filesystem?fromwhere=19";
    static final String QQ_ENTRY = "qb://filesystem?fromwhere=18";

    /** For each address, whether its entry is on the home screen; null when that can't be told. */
    public static boolean[] checkStates(String[] urls) {
        ShortcutManager sm = shortcutManager();
        if (sm == null) {
            return null;
        }
        List<ShortcutInfo> pinned = sm.getPinnedShortcuts();
        boolean[] states = new boolean[urls.length];
        for (int i = 0; i < urls.length; i++) {
            for (ShortcutInfo info : pinned) {
                if (info.getId().equals(urls[i])) {
                    states[i] = true;
                }
            }
        }
        return states;
    }

    /** Asks the launcher for the QQ files entry. */
    public static void enableFileSystemPermission() {
        requestEntry(QQ_ENTRY, R.string.file_entry_qq_files);
    }

    /** Asks the launcher for the WeChat files entry. */
    public static void enableFileSystemPermissionAlt() {
        requestEntry(WECHAT_ENTRY, R.string.file_entry_wechat_files);
    }

    private static void requestEntry(String url, int labelId) {
        ShortcutManager sm = shortcutManager();
        if (sm == null || !sm.isRequestPinShortcutSupported()) {
            return;
        }
        Context context = BrowserEngine.getInstance().getContext();
        Intent intent = new Intent("com.tencent.QQBrowser.action.VIEW", Uri.parse(url));
        intent.setClassName(context, "com.tencent.mtt.x86.MainActivity");
        ShortcutInfo info = new ShortcutInfo.Builder(context, url)
                .setShortLabel(context.getString(labelId))
                .setIcon(Icon.createWithResource(context, R.drawable.application_icon))
                .setIntent(intent)
                .build();
        sm.requestPinShortcut(info, null);
    }

    private static ShortcutManager shortcutManager() {
        return (ShortcutManager) BrowserEngine.getInstance().getContext().getSystemService(Context.SHORTCUT_SERVICE);
    }
}
