/*
 * A lazily created DBHelper singleton over "user.db" at version 1, built with the browser engine's
 * context. As a boot task, load opens the database before its first use. hasInstance lets callers
 * check for the database without creating it.
 */
package com.tencent.mtt.base.database;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.boot.browser.StartupTask;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The signed-in user's own database ("user.db"), opened with the boot tasks.
 */
public class UserDatabase extends DBHelper implements StartupTask
{
	private static UserDatabase sInstance;

	private UserDatabase()
	{
		super(BrowserEngine.getInstance().getContext(), "user.db", 1);
	}

	public static synchronized UserDatabase getInstance()
	{
		if (sInstance == null)
			sInstance = new UserDatabase();
		return sInstance;
	}

	public static synchronized boolean hasInstance()
	{
		return sInstance != null;
	}

	public void load()
	{
		getSQLiteDatabase();
	}
}
