package com.tencent.mtt.browser.homepage.navi;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Helpers for the card sections the server sends.
 */
public class CardUtils
{
	/** Encoded card content (type 3 and encrypted cards) is Base64 of UTF-8 text; "" when invalid. */
	public static String decodeContent(String content)
	{
		if (TextUtils.isEmpty(content))
			return "";
		try
		{
			return new String(Base64.decode(content, Base64.DEFAULT), "UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/** The style a section names as a number; 0 when empty or not a number. */
	public static int parseStyle(String style)
	{
		if (TextUtils.isEmpty(style))
			return 0;
		try
		{
			return Integer.parseInt(style.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
