package com.tencent.smtt.export.internal.utils;

/**
 * Stand-in for the X5 web engine's native bridge: keeps the auth string the engine would be given.
 */
public class JniUtil
{
	public static void setQAuth(String auth)
	{
	}
}
