package com.tencent.mtt.base.webview;

import android.webkit.WebSettings;

/**
 * The settings of a QBWebView: text size, DOM storage and the cache.
 */
public class WebViewSettings {
    private final WebSettings settings;

    WebViewSettings(WebSettings settings) {
        this.settings = settings;
    }

    /** The font size in use from the settings; none set (0 or less) keeps the default. */
    public void setTextSize(int size) {
        if (size > 0)
            settings.setDefaultFontSize(size);
    }

    public void setDomStorage(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setCacheEnabled(boolean enabled) {
        settings.setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }
}
