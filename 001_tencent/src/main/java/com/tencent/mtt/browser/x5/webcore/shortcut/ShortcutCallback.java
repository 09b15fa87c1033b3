package com.tencent.mtt.browser.x5.webcore.shortcut;

/**
 * The result of an add-to-desktop request: the page's info text, its plain-text form, its icon
 * url, and whether it succeeded.
 */
public interface ShortcutCallback {
    void onResult(String info, String pureTextInfo, String iconUrl, boolean result);
}
