package com.tencent.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite database by file name; an empty name opens an in-memory database. Callers create
 * their tables themselves with execSQL.
 */
public class DBHelper {
    private final SQLiteOpenHelper mOpenHelper;
    private final SQLiteOpenHelper mCallerHelper;

    public DBHelper(Context context, String name, int version) {
        mOpenHelper = new SQLiteOpenHelper(context, (name == null || name.length() == 0) ? null : name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DBHelper.this.onUpgrade(db, oldVersion, newVersion);
            }
        };
        mCallerHelper = new SQLiteOpenHelper(context, null, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public SQLiteDatabase getWritableDatabase() {
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                db.acquireReference();
                return db;
            }

            @Override
            public SQLiteDatabase getReadableDatabase() {
                return getWritableDatabase();
            }
        };
    }

    /**
     * A database file at an absolute path; its folder is created when missing.
     */
    public DBHelper(Context context, java.io.File file, int version) {
        this(context, file.getAbsolutePath(), version);
        file.getParentFile().mkdirs();
    }

    /**
     * Called when the file holds another version; subclasses migrate here.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private SQLiteDatabase getDb() {
        return mOpenHelper.getWritableDatabase();
    }

    /**
     * Opens (or creates) the database file at path, outside any helper.
     */
    public static SQLiteDatabase openDatabase(String path) {
        return SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    public static boolean existTable(SQLiteDatabase db, String table) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
            return c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The open helper for callers (the providers). It opens no file of its own but hands out the
     * database this helper works on, so a caller's transaction spans this helper's calls; each
     * with a reference of the caller's, so a caller closing what it got (BookmarkProvider after
     * creating its tables) leaves the database open for the others (the start-up load, managers).
     */
    public SQLiteOpenHelper getOpenHelper() {
        return mCallerHelper;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return getDb();
    }

    public void closeConnection() {
        mOpenHelper.close();
    }

    public boolean isColumnExist(String table, String column) {
        Cursor c = null;
        try {
            c = getDb().rawQuery("PRAGMA table_info(" + table + ")", null);
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public boolean exist(String table) {
        return existTable(getDb(), table);
    }

    public void execSQL(String sql) {
        getDb().execSQL(sql);
    }

    /**
     * Runs one raw SELECT.
     */
    public Cursor query(String sql) {
        return getDb().rawQuery(sql, null);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getDb().rawQuery(sql, args);
    }

    public Cursor query(String table, String where) {
        return query(table, where, null);
    }

    public Cursor query(String table, String where, String orderBy) {
        return getDb().query(table, null, where, null, null, null, orderBy);
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        return getDb().query(table, projection, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor query(boolean distinct, String table, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        return getDb().query(distinct, table, null, selection, selectionArgs, groupBy, null, orderBy, limit);
    }

    public long insert(String table, ContentValues values) {
        return getDb().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String where) {
        return update(table, values, where, null);
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        return getDb().update(table, values, where, whereArgs);
    }

    public int delete(String table, String where) {
        return delete(table, where, null);
    }

    public int delete(String table, String where, String[] whereArgs) {
        return getDb().delete(table, where, whereArgs);
    }

    /**
     * Deletes every row of the table.
     */
    public int clearTable(String table) {
        return delete(table, null, null);
    }

    public int clearTable(String table, String where, String[] whereArgs) {
        return delete(table, where, whereArgs);
    }

    /** The number of rows in the table. */
    public int getRowCount(String table) {
        return (int) android.database.DatabaseUtils.queryNumEntries(getDb(), table);
    }

    public void beginTransaction() {
        getDb().beginTransaction();
    }

    /**
     * Marks the transaction successful and ends it, so its writes are kept.
     */
    public void endTransaction() {
        SQLiteDatabase db = getDb();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Ends the transaction without marking it successful, so its writes are rolled back.
     */
    public void endTransactionOnly() {
        getDb().endTransaction();
    }
}
