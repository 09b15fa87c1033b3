package com.tencent.mtt.browser.x5.client.share;

import android.content.Intent;

import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Text shared to the browser (ACTION_SEND): a web address in it is opened.
 */
public class X5ShareHandler
{
	private static X5ShareHandler sInstance = null;

	public static synchronized X5ShareHandler getInstance()
	{
		if (sInstance == null)
			sInstance = new X5ShareHandler();
		return sInstance;
	}

	public void handle(Intent intent)
	{
		String url = BootFunctionUtils.getAlternateUrl(intent);
		if (url != null)
			BrowserEngine.getInstance().openUrl(url, (byte) 0, 0);
	}
}
