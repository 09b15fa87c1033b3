package com.tencent.mtt.browser.x5.x5webview;

import android.content.Context;

import com.tencent.mtt.browser.window.BrowserWebView;

/**
 * Stand-in for the X5 engine's web view: Android's WebView (through BrowserWebView).
 */
public class X5WebView extends BrowserWebView
{
	public X5WebView(Context context)
	{
		super(context);
	}

	public void destroyOnExit()
	{
		destroy();
	}
}
