package com.tencent.mtt.base.database;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.common.utils.DBHelper;

/**
 * Creates a table on an open database when it does not exist yet. The trailing arguments (the
 * callers pass none) would describe an older table to carry over.
 */
public class SqlTableCreator
{
	public static void createTable(SQLiteDatabase db, String table, String[] columns, String createSql, Object... previous)
	{
		if (!DBHelper.existTable(db, table))
			db.execSQL(createSql);
	}
}
