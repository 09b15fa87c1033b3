package com.tencent.mtt.base.webview;

/**
 * The app's page extension added to a QBWebView, for pages of the given type.
 */
public class WebViewExtension {
    final QBWebView webView;
    final int type;

    public WebViewExtension(QBWebView webView, int type, Object host) {
        this.webView = webView;
        this.type = type;
    }
}
