package com.tencent.mtt.browser.x5.x5webview;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.mtt.browser.core.HomeRequest;
import com.tencent.mtt.browser.homepage.cards.HomePageContent;
import com.tencent.mtt.browser.homepage.cards.HomePageView;

/**
 * Makes home page content that is a web page: a web view loading the address of the request.
 * The content is ready when the first page has loaded; links opened in it go to the home page
 * view instead of loading in place.
 */
public class X5WebViewFactory {

    private final HomeRequest request;

    public X5WebViewFactory(HomeRequest request) {
        this.request = request;
    }

    public HomePageContent create(final HomePageView host) {
        final WebView webView = new WebView(host.getContext());
        final HomePageContent content = new HomePageContent(host.getContext()) {

            @Override
            public void destroy() {
                webView.destroy();
            }
        };
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {

            boolean loaded = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                host.openUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loaded) {
                    loaded = true;
                    host.onItemLoaded(content);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!loaded) {
                    loaded = true;
                    host.onItemFailed(content, errorCode);
                }
            }
        });
        webView.loadUrl(request.url);
        return content;
    }
}
