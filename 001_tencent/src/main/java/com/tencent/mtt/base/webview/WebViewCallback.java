package com.tencent.mtt.base.webview;

import android.graphics.Bitmap;

/**
 * Told the page events of a QBWebView: a page started, finished, or failed to load.
 */
public abstract class WebViewCallback {
    public void onPageStarted(QBWebView webView, String url, int flags, Bitmap favicon) {
    }

    public void onPageFinished(QBWebView webView, String url, int flags) {
    }

    public void onReceivedError(QBWebView webView, int errorCode, String description, String failingUrl) {
    }
}
