package com.tencent.smtt.export.internal.interfaces;

/**
 * Stand-in for the X5 web engine's security verdict on a URL: its level and type.
 */
public class SecurityLevelBase
{
	public int level;
	public String url;
	public String type;
}
