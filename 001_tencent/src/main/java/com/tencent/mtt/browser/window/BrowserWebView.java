package com.tencent.mtt.browser.window;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of the browser window: links open in it, not in another app.
 */
public class BrowserWebView extends WebView
{
	public BrowserWebView(Context context)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
