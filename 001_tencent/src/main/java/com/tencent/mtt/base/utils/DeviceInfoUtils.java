package com.tencent.mtt.base.utils;

import android.content.Context;

/**
 * Told of the first activity at start.
 */
public class DeviceInfoUtils
{
	public static void init(Context context)
	{
	}
}
