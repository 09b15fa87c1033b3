/*
 * Passes WebView page events on to the owning QBWebView's callback, with the QBWebView in place of
 * the inner WebView and flags always 0.
 */
package com.tencent.mtt.base.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The default client of a QBWebView: pages open in the same view, and the page events go to the
 * view's WebViewCallback.
 */
public class WebViewDefaultClient extends WebViewClient {
    private final QBWebView webView;

    public WebViewDefaultClient(QBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The callback is read again on each event, so one set or cleared after this client was
        // installed takes effect; with no callback set, the event is dropped.
        WebViewCallback callback = webView.getWebViewCallback();
        if (callback != null)
            callback.onPageStarted(webView, url, 0, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewCallback callback = webView.getWebViewCallback();
        if (callback != null)
            callback.onPageFinished(webView, url, 0);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebViewCallback callback = webView.getWebViewCallback();
        if (callback != null)
            callback.onReceivedError(webView, errorCode, description, failingUrl);
    }
}
