package com.tencent.mtt.boot.function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Prepares the intents the app is started or bound with, reads the URL that an incoming intent
 * carries and opens it: function URLs ("qb://setting", "qb://filesystem") in their function
 * window, any other URL in the browser.
 */
public class BootFunctionUtils
{
	/** Lets the intent's extras hold the app's own parcelables (read with the app's class loader). */
	public static void prepareIntent(Intent intent)
	{
		if (intent != null)
			intent.setExtrasClassLoader(BootFunctionUtils.class.getClassLoader());
	}

	private static BootFunctionUtils sInstance = null;

	public static synchronized BootFunctionUtils getInstance()
	{
		if (sInstance == null)
			sInstance = new BootFunctionUtils();
		return sInstance;
	}

	/**
	 * The URL is the intent's data.
	 */
	public static String getUrl(Intent intent)
	{
		if (intent == null)
			return null;
		return intent.getDataString();
	}

	/**
	 * Shared text (ACTION_SEND) carries its URL in EXTRA_TEXT.
	 */
	public static String getAlternateUrl(Intent intent)
	{
		if (intent == null)
			return null;
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (text != null && (text.startsWith("http://") || text.startsWith("https://")))
			return text;
		return null;
	}

	/**
	 * The query part of the intent's URL, "a=1&b=2".
	 */
	public static String getExtraParams(Intent intent)
	{
		String url = getUrl(intent);
		if (TextUtils.isEmpty(url))
			return null;
		return Uri.parse(url).getEncodedQuery();
	}

	public static boolean isFunctionUrl(String url)
	{
		return getWindowId(url) > 0;
	}

	static int getWindowId(String url)
	{
		if (url == null)
			return -1;
		if (url.startsWith("qb://setting"))
			return 104;
		if (url.startsWith("qb://filesystem"))
			return 105;
		if (url.startsWith("qb://rubbishclean"))
			return 140;
		return -1;
	}

	/**
	 * Called before the activity sees the intent: a shared URL without data becomes the data.
	 */
	public static void handleIntent(Intent intent)
	{
		if (intent != null && intent.getData() == null)
		{
			String url = getAlternateUrl(intent);
			if (url != null)
				intent.setData(Uri.parse(url));
		}
	}

	/**
	 * The open flag of a launch: an intent from another task opens in a new window (33), one from
	 * the app itself in the current window (1).
	 */
	public static int getLaunchFlag(Intent intent)
	{
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
			return 33;
		return 1;
	}

	public void handle(Activity activity, Intent intent, int flag)
	{
		String url = getUrl(intent);
		if (TextUtils.isEmpty(url))
			url = getAlternateUrl(intent);
		if (TextUtils.isEmpty(url))
			return;
		int windowId = getWindowId(url);
		if (windowId > 0)
		{
			// The window reads its URL under "url" (the file window's fromwhere, a settings page).
			android.os.Bundle args = new android.os.Bundle();
			args.putString("url", url);
			FunctionWindowManager.getInstance().openWindow(windowId, args);
		}
		else
			BrowserEngine.getInstance().openUrl(url, intent.getByteExtra("fromWhere", (byte) 1), flag);
	}
}
