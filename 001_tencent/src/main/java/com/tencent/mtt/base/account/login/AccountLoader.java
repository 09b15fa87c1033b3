package com.tencent.mtt.base.account.login;

import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * Boot step: reads the signed-in account, so the first screens that show it need not wait.
 */
public class AccountLoader implements StartupTask
{
	private static AccountLoader sInstance = null;

	public static synchronized AccountLoader getInstance()
	{
		if (sInstance == null)
			sInstance = new AccountLoader();
		return sInstance;
	}

	public void load()
	{
		BrowserEngine.getInstance().getAccountService().getAccountInfo();
	}
}
