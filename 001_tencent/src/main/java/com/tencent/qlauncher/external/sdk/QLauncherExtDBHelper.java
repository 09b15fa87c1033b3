/*
 * Defines and opens the SQLite store behind the launcher icon messages. One table holds a single
 * app-icon message row, and the other holds one message per shortcut intent. onCreate builds both
 * tables and seeds the app row, and onUpgrade adds the shortcut table to version 1 databases. The
 * four thin wrappers open the writable database on each call and pass their arguments straight to
 * SQLiteDatabase.
 */
package com.tencent.qlauncher.external.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QLauncherExtDBHelper extends SQLiteOpenHelper {
    
    public static final String DATABASE_NAME = "qlauncher_external.db";
    /**
     * onUpgrade compares the stored version against this value, so raising it makes installed
     * databases run that method on the next open.
     */
    public static final int DATABASE_VERSION = 2;
    
    public static final String TABLE_APP_NOTIFY = "qube_app_update_info";
    private static final String CREATE_APP_NOTIFY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_APP_NOTIFY + " ( " + QlauncherExtProvider.AppNotifyColumns.ID + " INTEGER PRIMARY KEY autoincrement, " + QlauncherExtProvider.AppNotifyColumns.MESSAGE + " TEXT" + ");";
    
    public static final String TABLE_SHORTCUT_NOTIFY = "qube_shortcut_update_info";
    private static final String CREATE_SHORTCUT_NOTIFY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SHORTCUT_NOTIFY + " ( " + QlauncherExtProvider.AppNotifyColumns.ID + " INTEGER PRIMARY KEY autoincrement, " + QlauncherExtProvider.ShortcutNotifyColumns.INTENT + " TEXT ," + QlauncherExtProvider.AppNotifyColumns.MESSAGE + " TEXT" + ");";
    
    /**
     * Seeds _id 1 with message '0' so that updates filtered on _id=1 always find a row to change;
     * the positional VALUES list relies on the column order _id, message.
     */
    private static final String INIT_APP_NOTIFY_TABLE = "INSERT INTO " + TABLE_APP_NOTIFY + " VALUES (1, '0');";
    private static final String DROP_APP_NOTIFY_TABLE = "DROP TABLE IF EXISTS " + TABLE_APP_NOTIFY;
    
    public QLauncherExtDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_APP_NOTIFY_TABLE);
        db.execSQL(CREATE_SHORTCUT_NOTIFY_TABLE);
        // Must run after the CREATE statements, since the insert needs the app notify table to
        // exist.
        db.execSQL(INIT_APP_NOTIFY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version below 2 lacks the shortcut table; IF NOT EXISTS keeps the statement harmless
        // when the table is already there.
        if (oldVersion < DATABASE_VERSION) {
            db.execSQL(CREATE_SHORTCUT_NOTIFY_TABLE);
        }
    }

    /**
     * The empty override leaves the schema untouched on a downgrade instead of the default
     * SQLiteOpenHelper behaviour, which throws.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    
    public int insert(String tableName, ContentValues values){
        SQLiteDatabase db = getWritableDatabase();
        long rowId = db.insert(tableName, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which stays -1 after the cast, so callers
        // treat only positive values as a stored row.
        return (int)rowId;
    }
    
    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getWritableDatabase();
        // Reads also go through the writable database, and grouping and having are always null
        // here.
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }
    
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs){
        SQLiteDatabase db = getWritableDatabase();
        return db.update(tableName, values, whereClause, whereArgs);
    }
	
    public int delete(String table, String whereClause, String[] whereArgs){
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(table, whereClause, whereArgs);
    }

}
