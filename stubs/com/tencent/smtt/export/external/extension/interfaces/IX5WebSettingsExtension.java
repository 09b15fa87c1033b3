package com.tencent.smtt.export.external.extension.interfaces;

/**
 * Stand-in for the X5 web engine's extra web settings: day or night page colours.
 */
public interface IX5WebSettingsExtension
{
	public void setDayOrNight(boolean day);
}
