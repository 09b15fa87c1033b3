package com.tencent.mtt.browser.x5.x5webview;

import android.webkit.WebView;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Applies the app's web options to a web view: whether images load (the no-image mode setting).
 */
public class X5WebViewUtils {
    public static void applyWebViewOptions(WebView webView) {
        webView.getSettings().setLoadsImagesAutomatically(BrowserEngine.getInstance().getPublicSettings().isLoadImage());
    }
}
