package com.tencent.mtt.browser.file.recent;

import com.tencent.mtt.base.database.BaseDatabase;

/**
 * The records of recently opened files, in the "recent_file" table of the app database.
 */
public class RecentFileManager
{
	static final String TABLE = "recent_file";

	private static RecentFileManager sInstance = null;

	public static synchronized RecentFileManager getInstance()
	{
		if (sInstance == null)
			sInstance = new RecentFileManager();
		return sInstance;
	}

	public synchronized void clearRecentRecords()
	{
		BaseDatabase db = BaseDatabase.getInstance();
		if (db.exist(TABLE))
			db.clearTable(TABLE);
	}
}
