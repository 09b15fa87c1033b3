package com.tencent.mtt.boot.browser;

/**
 * A part that loads itself during boot; StartupLoader calls load() on a boot thread.
 */
public interface StartupTask
{
	void load();
}
