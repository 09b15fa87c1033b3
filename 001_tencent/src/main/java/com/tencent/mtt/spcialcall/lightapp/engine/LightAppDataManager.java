/*
 * A single shared instance opens lightapp.db on first use and passes queries, inserts, updates and
 * deletes straight to its one table. Each call takes a Context only so the helper can be built
 * from the application context the first time.
 */
package com.tencent.mtt.spcialcall.lightapp.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The light apps' data store: one table of (appid, key, value) rows, a row per app and key,
 * served to light apps through LightAppContentProvider.
 */
public class LightAppDataManager {
	public static final String TABLE = "lightapp_data";
	public static final String COLUMN_APPID = "appid";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_VALUE = "value";

	private static LightAppDataManager sInstance = null;
	private SQLiteOpenHelper mHelper = null;

	public static synchronized LightAppDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new LightAppDataManager();
		}
		return sInstance;
	}

	/**
	 * Synchronized so two first calls don't build two helpers; once the helper exists, the context
	 * passed on later calls is ignored.
	 */
	private synchronized SQLiteDatabase getDb(Context context) {
		if (mHelper == null) {
			mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "lightapp.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// The UNIQUE pair of appid and key is what lets insert replace the stored row
					// for the same app and key instead of adding a second one.
					db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ COLUMN_APPID + " TEXT, " + COLUMN_KEY + " TEXT, " + COLUMN_VALUE + " TEXT, UNIQUE("
							+ COLUMN_APPID + ", " + COLUMN_KEY + "))");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return mHelper.getWritableDatabase();
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder, Context context) {
		return getDb(context).query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** A row for an app and key already stored is replaced. */
	public boolean insert(ContentValues values, Context context) {
		if (values == null) {
			return false;
		}
		// insertWithOnConflict gives -1 on failure, so true means a row was written. With REPLACE,
		// the clashing row is deleted and the new row gets a fresh _id.
		return getDb(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public int update(ContentValues values, String selection, String[] selectionArgs, Context context) {
		return getDb(context).update(TABLE, values, selection, selectionArgs);
	}

	public int delete(String selection, String[] selectionArgs, Context context) {
		return getDb(context).delete(TABLE, selection, selectionArgs);
	}
}
