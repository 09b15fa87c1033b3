package com.tencent.mtt.browser.homepage.cards;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mtt.base.account.card.NaviCardManager;
import com.tencent.mtt.browser.homepage.navi.cards.CardResource;

import java.io.ByteArrayInputStream;

import com.tencent.mtt.base.account.card.AccountRequest;
import com.tencent.mtt.browser.core.HomeRequest;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.x5.x5webview.X5WebViewFactory;

import java.util.ArrayList;

/**
 * A card's page: the card's content file (its request url) shown in a web view. Requests for
 * qb://navicardhost/ files are served by the card store's resource host.
 * sResourcesLoaded is set once the app's resources were loaded for the home page.
 */
public class HomePageView extends HomePageContent
{
	public static boolean sResourcesLoaded = false;

	protected WebView webView;

	/**
	 * One part of the page for a request: the factory that makes its content, and its name.
	 */
	public class Item
	{
		final X5WebViewFactory factory;
		final String name;
		final HomeRequest request;

		public Item(X5WebViewFactory factory, String name, HomeRequest request)
		{
			this.factory = factory;
			this.name = name;
			this.request = request;
		}
	}

	private HomePageCallback.Listener listener = null;
	private boolean fromCache = false;
	private Bundle logExtras = null;
	private AccountRequest request = null;
	private boolean force = false;
	private final ArrayList<HomePageContent> contents = new ArrayList<HomePageContent>();

	public HomePageView(Context context)
	{
		super(context);
		webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
			{
				String url = request.getUrl().toString();
				NaviCardManager host = NaviCardManager.getInstance();
				if (url.startsWith(host.getSchemePrefix()))
				{
					CardResource res = host.loadResource(url);
					return res != null ? new WebResourceResponse(res.mime, "UTF-8", new ByteArrayInputStream(res.bytes))
							: new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, new ByteArrayInputStream(new byte[0]));
				}
				return null;
			}
		});
		webView.setVerticalScrollBarEnabled(false);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A page loaded for a card request: the listener hears when the load starts, when the content
	 * of each item is ready and when it failed. Addresses opened from the content go to onOpenUrl.
	 */
	public HomePageView(Context context, HomePageCallback.Listener listener, boolean fromCache, Bundle logExtras)
	{
		this(context);
		this.listener = listener;
		this.fromCache = fromCache;
		this.logExtras = logExtras;
	}

	public void load(AccountRequest request, boolean force)
	{
		this.request = request;
		this.force = force;
		listener.onRequestStart(request, force);
		ArrayList<Item> items = createItems(new HomeRequest(request));
		if (items.isEmpty())
			listener.onRequestFailed(request, -1, force);
		for (Item item : items)
			contents.add(item.factory.create(this));
	}

	public void onItemLoaded(HomePageContent content)
	{
		listener.onContentReady(content, fromCache, force);
	}

	public void onItemFailed(HomePageContent content, int error)
	{
		listener.onRequestFailed(request, error, force);
	}

	public void openUrl(String url)
	{
		onOpenUrl(url, (byte) 0, logExtras);
	}

	protected void onOpenUrl(String url, byte type, Bundle bLog)
	{
		BrowserEngine.getInstance().openUrl(url, type, 1);
	}

	protected ArrayList<Item> createItems(HomeRequest hr)
	{
		return new ArrayList<Item>();
	}

	public void load(String url)
	{
		if (url != null)
			webView.loadUrl(url);
	}

	public void reload()
	{
		webView.reload();
	}

	public void onResume()
	{
		webView.onResume();
	}

	public void onPause()
	{
		webView.onPause();
	}

	public void destroy()
	{
		for (HomePageContent content : contents)
			content.destroy();
		contents.clear();
		removeView(webView);
		webView.destroy();
	}
}
