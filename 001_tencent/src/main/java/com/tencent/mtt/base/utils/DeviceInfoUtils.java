package com.tencent.mtt.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Device facts read once from the first activity: screen size and density.
 */
public class DeviceInfoUtils
{
	public static int sScreenWidth = 0;
	public static int sScreenHeight = 0;
	public static float sDensity = 1f;

	public static void init(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sScreenWidth = dm.widthPixels;
		sScreenHeight = dm.heightPixels;
		sDensity = dm.density;
	}
}
