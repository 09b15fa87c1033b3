package com.tencent.mtt.browser.desktop;

import android.app.Activity;

import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The frequently visited sites screen. On the first boot the setting that shows it is turned on.
 */
public class FrequentVisitActvity extends Activity
{
	public static void checkSettingOnFirstBoot()
	{
		BrowserEngine.getInstance().getSettingPreferences().setShowFrequentVisit(true);
	}
}
