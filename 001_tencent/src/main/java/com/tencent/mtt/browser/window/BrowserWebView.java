package com.tencent.mtt.browser.window;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The web view of the browser window: links open in it, not in another app; each page loaded is
 * kept in the history.
 */
public class BrowserWebView extends WebView
{
	public BrowserWebView(Context context)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				BrowserEngine.getInstance().getHistoryManager().addHistory(view.getTitle(), url);
			}
		});
	}
}
