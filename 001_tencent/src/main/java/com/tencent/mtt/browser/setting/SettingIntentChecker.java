package com.tencent.mtt.browser.setting;

import android.content.Intent;

/**
 * Tells intents that open a settings page ("qb://setting...") from those that open content.
 */
public class SettingIntentChecker
{
	public static boolean isSettingIntent(Intent intent)
	{
		String url = intent == null ? null : intent.getDataString();
		return url != null && url.startsWith("qb://setting");
	}
}
