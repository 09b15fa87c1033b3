package com.tencent.smtt.export.internal;

/**
 * Stand-in for the X5 web engine's proxy policy flags. The flag byte keeps where the proxy was
 * enabled (server, user) and whether the engine's own network stack runs; without the engine's
 * proxy no request goes through it.
 */
public class QProxyPolicies
{
	private static final int SERVER_SET = 0x10;
	private static final int USER_SET = 0x20;
	private static final int CHROME_NET = 0x40;

	public static boolean shouldUseQProxyAccordingToFlag(byte flag)
	{
		return false;
	}

	public static byte setServerSetBit(byte flag, boolean set)
	{
		return setBit(flag, SERVER_SET, set);
	}

	public static byte setUserSetBit(byte flag, boolean set)
	{
		return setBit(flag, USER_SET, set);
	}

	public static byte setUseChromeNet(byte flag, boolean set)
	{
		return setBit(flag, CHROME_NET, set);
	}

	private static byte setBit(byte flag, int bit, boolean set)
	{
		return (byte) (set ? (flag | bit) : (flag & ~bit));
	}
}
