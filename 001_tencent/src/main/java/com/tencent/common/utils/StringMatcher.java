package com.tencent.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether a string contains any of a list of strings.
 */
public class StringMatcher
{
	private final List<String> strings = new ArrayList<String>();

	public void addStringList(List<String> list)
	{
		if (list == null)
			return;
		for (String s : list)
		{
			if (s != null && s.length() > 0)
				strings.add(s);
		}
	}

	public boolean isContainsString(String text)
	{
		if (text == null)
			return false;
		for (String s : strings)
		{
			if (text.contains(s))
				return true;
		}
		return false;
	}
}
