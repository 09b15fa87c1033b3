package com.tencent.mtt.boot.function;

import android.content.Intent;

/**
 * Prepares the intents the app is started or bound with.
 */
public class BootFunctionUtils
{
	/** Lets the intent's extras hold the app's own parcelables (read with the app's class loader). */
	public static void prepareIntent(Intent intent)
	{
		if (intent != null)
			intent.setExtrasClassLoader(BootFunctionUtils.class.getClassLoader());
	}
}
