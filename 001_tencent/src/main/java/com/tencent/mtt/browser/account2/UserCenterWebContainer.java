/*
 * Wraps one configured web view in a frame layout and overlays a card placeholder while a page
 * requested through loadUrl is loading. loadUrl sets loadingPending. The web view callbacks then
 * show the placeholder on page start, and remove it and clear the flag on finish or error. Because
 * of this, reloads through refreshWebView show no placeholder once the first load has ended. The
 * container also registers the script bridge that lets the loaded page push new pages onto the
 * shared page stack, and it re-applies night or day colours when the skin changes.
 */
package com.tencent.mtt.browser.account2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.PageStack;
import com.tencent.mtt.base.webview.QBWebView;
import com.tencent.mtt.base.webview.WebViewCallback;
import com.tencent.mtt.base.webview.WebViewDefaultClient;
import com.tencent.mtt.base.webview.WebViewExtension;
import com.tencent.mtt.base.webview.WebViewSettings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.engine.ResourceLoader;
import com.tencent.mtt.browser.homepage.ui.cards.CardView;
import com.tencent.mtt.browser.x5.x5webview.X5WebViewUtils;
import com.tencent.mtt.uifw2.base.ui.widget.QBFrameLayout;
import com.tencent.mtt.x86.R;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;

public class UserCenterWebContainer extends QBFrameLayout
{

    private QBWebView  webView;
    /**
     * True from loadUrl until the next finish or error. It gates every placeholder change in the
     * callbacks.
     */
    private boolean    loadingPending;
    /**
     * Holds the last created placeholder. The reference is kept after removal, so its parent tells
     * whether it is still shown.
     */
    private CardView    placeholder = null;

    public UserCenterWebContainer(Context context, PageStack pageStack)
    {
        super(context);

        webView = new QBWebView(context);
        webView.setType(9);
        webView.setFlag(true);
        // Night mode uses a black background behind the content, otherwise the reading background
        // colour. applySkin repeats this choice.
        if (BrowserEngine.getInstance().getSkinManager().isNightMode()) {
            webView.getContentView().setBackgroundColor(Color.BLACK);
        } else {
            webView.getContentView().setBackgroundColor(
                    SkinStrings.getColor(R.color.read_news_content_bkg));
        }

        webView.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageStarted(QBWebView webView, String url, int flags,
                    Bitmap favicon)
            {
                if (loadingPending)
                {
                    // Runs only while a load started by loadUrl is pending. Each page start during
                    // that time replaces any existing placeholder.
                    showPlaceholder();
                }
                super.onPageStarted(webView, url, flags, favicon);
            }

            @Override
            public void onPageFinished(QBWebView webView, String url, int flags)
            {
                if (loadingPending)
                {
                    // The flag is cleared here so that later page events leave the view without a
                    // placeholder.
                    hidePlaceholder();
                    loadingPending = false;
                }
                super.onPageFinished(webView, url, flags);
            }

            @Override
            public void onReceivedError(QBWebView webView, int errorCode, String description,
                    String failingUrl)
            {
                // An error ends the pending load the same way a finish does, so a failed load also
                // removes the placeholder.
                if (loadingPending)
                {
                    hidePlaceholder();
                    loadingPending = false;
                }
            }
        });

        WebViewSettings settings = webView.getSettings();
        IX5WebSettingsExtension ext = webView.getX5Extension();
        if (ext != null)
        {
            ext.setDayOrNight(!BrowserEngine.getInstance().getSkinManager().isNightMode());
        }
        // Text size follows the browser font setting. DOM storage is turned on and the cache is
        // turned off.
        settings.setTextSize(BrowserEngine.getInstance().getPublicSettings().getFontSize());
        settings.setDomStorage(true);
        settings.setCacheEnabled(false);

        webView.setType(1);
        webView.getContentView().setFocusableInTouchMode(true);
        webView.setDefaultClient(new WebViewDefaultClient(webView));
        // Page scripts reach PageOpenBridge under the name usercenter, for example
        // usercenter.openInNewPage(json), which pushes onto this same page stack.
        webView.addJavascriptInterface(new PageOpenBridge(pageStack, this.getContext()), "usercenter");
        webView.addPlugin(new WebViewExtension(webView, 9, null));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.addView(webView, params);
    }

    public void loadUrl(final String url)
    {
        if (null == webView)
        {
            return;
        }
        // Set before loading so that the first onPageStarted already sees it.
        loadingPending = true;
        webView.loadUrl(url);
    }

    public void refreshWebView()
    {
        // A reload does not set loadingPending, so no placeholder appears unless a load started by
        // loadUrl is still pending.
        webView.reload();
    }

    @Override
    public void switchSkin()
    {
        super.switchSkin();
        applySkin(0);
    }

    public void applySkin(int changeFlag)
    {
        if (webView != null)
        {
            // The background is reset only when the resource loader reports a skin change. The day
            // or night flag and the theme are re-applied on every call.
            if (ResourceLoader.getInstance().isSkinChanged())
            {
                if (BrowserEngine.getInstance().getSkinManager().isNightMode()) {
                    webView.getContentView().setBackgroundColor(Color.BLACK);
                } else {
                    webView.getContentView().setBackgroundColor(
                            SkinStrings.getColor(R.color.read_news_content_bkg));
                }
            }

            IX5WebSettingsExtension ext = webView.getX5Extension();
            if (ext != null) {
                ext.setDayOrNight(!BrowserEngine.getInstance().getSkinManager().isNightMode());
            }
            webView.onThemeChanged();

            if (webView.getX5WebView() != null) {
                X5WebViewUtils.applyWebViewOptions(webView.getX5WebView());
            }
            webView.commitTheme();
        }
    }
    
    /**
     * Removes the placeholder only if it is still attached. The controller calls this on page
     * back.
     */
    public void dismissPlaceholder()
    {
        if(placeholder != null)
        {
            if(placeholder.getParent() != null)
            {
                hidePlaceholder();
            }
        }
    }
    
    private void showPlaceholder()
    {
        // Removing any current placeholder first keeps at most one in this layout.
        hidePlaceholder();
        placeholder = createPlaceholder();
        placeholder.start();
        this.addView(placeholder);
    }
    
    private void hidePlaceholder()
    {
        if (placeholder != null) {
            // The card is stopped before it is detached.
            placeholder.stop();
            this.removeView(placeholder);
        }
    }
    
    private CardView createPlaceholder()
    {
        // A fresh card is made on each call and fills the container. Because it is added after the
        // web view, it is drawn on top of it.
        CardView placeholder = new CardView(getContext(), false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        placeholder.setLayoutParams(params);
        return placeholder;
    }

}
