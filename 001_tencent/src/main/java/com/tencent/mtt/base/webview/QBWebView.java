package com.tencent.mtt.base.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;

import java.util.ArrayList;

/**
 * The app's web view: an Android WebView (JavaScript on) in a frame, with the page type, the
 * page callback, the JS interfaces and the extensions the page is given. There is no X5 engine,
 * so there are no X5 settings extensions.
 */
public class QBWebView extends FrameLayout {
    private final WebView webView;
    private final WebViewSettings settings;
    private final ArrayList<WebViewExtension> plugins = new ArrayList<WebViewExtension>();
    private WebViewCallback callback;
    private int type;
    private boolean flag;

    @SuppressLint("SetJavaScriptEnabled")
    public QBWebView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        settings = new WebViewSettings(webView.getSettings());
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public View getContentView() {
        return webView;
    }

    public WebView getX5WebView() {
        return webView;
    }

    public IX5WebSettingsExtension getX5Extension() {
        return null;
    }

    public WebViewSettings getSettings() {
        return settings;
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    WebViewCallback getWebViewCallback() {
        return callback;
    }

    public void setDefaultClient(WebViewDefaultClient client) {
        webView.setWebViewClient(client);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object bridge, String name) {
        webView.addJavascriptInterface(bridge, name);
    }

    public void addPlugin(WebViewExtension plugin) {
        plugins.add(plugin);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    /** The page colours follow the skin: the page is drawn again. */
    public void onThemeChanged() {
        webView.invalidate();
    }

    public void commitTheme() {
        invalidate();
    }
}
