package com.tencent.mtt.browser.layout;

/**
 * Sizes of the main screen's frame that floating views keep clear of.
 */
public class LayoutMetrics
{
	/** The height of the bar along the bottom of the main screen; it has none, so 0. */
	public static int getBottomOffset()
	{
		return 0;
	}
}
