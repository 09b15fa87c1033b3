package com.tencent.mtt.browser.homepage;

import com.tencent.mtt.base.drawablecache.SkinStrings;

/**
 * The home page's sizes, read from the app's resources.
 */
public class HomePageDimens
{
	public static int getDimension(int id)
	{
		return (int) SkinStrings.getDimension(id);
	}

	public static int getDimensionPixelSize(int id)
	{
		return SkinStrings.getDimensionPixelSize(id);
	}
}
