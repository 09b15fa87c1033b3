package com.tencent.mtt.browser.setting.multiproc;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences shared by the app's processes: the mode the caller gives (MODE_MULTI_PROCESS, 4,
 * re-reads the file when another process wrote it).
 */
public class MultiProcPreferences
{
	@SuppressWarnings("deprecation")
	public static SharedPreferences getSharedPreferences(Context context, String name, int mode)
	{
		return context.getSharedPreferences(name, mode);
	}
}
