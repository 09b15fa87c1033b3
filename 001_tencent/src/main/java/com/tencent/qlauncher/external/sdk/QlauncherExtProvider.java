/*
 * Exposes the two notification tables read-only to other apps through a ContentProvider whose
 * authority is the host package name plus ".qlauncher.external.provider". onCreate opens the
 * helper and registers one path per table in the shared static matcher. query maps the URI to a
 * table and its allowed-column map, then runs a strict SQLiteQueryBuilder query on the readable
 * database. Insert, update, delete and getType do nothing, so data changes only in-process through
 * QLauncherExtDBHelper, as QlauncherExtManager does.
 */
package com.tencent.qlauncher.external.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class QlauncherExtProvider extends ContentProvider {
    
    public static final int APP_NOTIFY = 0;
    public static final int SHORTCUT_NOTIFY = 1;
    /**
     * Filled in by onCreate; until then it is empty and the matcher has no paths registered.
     */
    private static String AUTHORITY = "";
    private static final UriMatcher URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Map<String, String> APP_NOTIFY_PROJECTION = columnMap(
            AppNotifyColumns.ID, AppNotifyColumns.MESSAGE);
    private static final Map<String, String> SHORTCUT_NOTIFY_PROJECTION = columnMap(
            AppNotifyColumns.ID, ShortcutNotifyColumns.INTENT, AppNotifyColumns.MESSAGE);
    
    private QLauncherExtDBHelper mDBHelper;

    @Override
    public boolean onCreate() {
        mDBHelper = new QLauncherExtDBHelper(getContext());
        AUTHORITY = getContext().getApplicationInfo().packageName + ".qlauncher.external.provider";
        URIMATCHER.addURI(AUTHORITY, QLauncherExtDBHelper.TABLE_APP_NOTIFY, APP_NOTIFY);
        URIMATCHER.addURI(AUTHORITY, QLauncherExtDBHelper.TABLE_SHORTCUT_NOTIFY, SHORTCUT_NOTIFY);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if(mDBHelper == null) {
            return cursor;
        }
        if(uri != null) {
            String tableName = null;
            Map<String, String> projectionMap = null;
            // A URI matching neither path gives UriMatcher.NO_MATCH, which leaves tableName null
            // so the method returns null.
            int ID = URIMATCHER.match(uri);
            switch (ID) {
                case APP_NOTIFY: {
                    tableName = QLauncherExtDBHelper.TABLE_APP_NOTIFY;
                    projectionMap = APP_NOTIFY_PROJECTION;
                    break;
                }
                case SHORTCUT_NOTIFY: {
                    tableName = QLauncherExtDBHelper.TABLE_SHORTCUT_NOTIFY;
                    projectionMap = SHORTCUT_NOTIFY_PROJECTION;
                    break;
                }
            }
            if(tableName == null) {
                return cursor;
            }
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(tableName);
            builder.setProjectionMap(projectionMap);
            // In strict mode the builder rejects projection columns that are not in the map, so
            // callers can read only the listed columns.
            builder.setStrict(true);
            cursor = builder.query(mDBHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }

    /**
     * Builds an identity map, each column name to itself, which exposes columns unchanged to
     * SQLiteQueryBuilder; a repeated name collapses into one entry.
     */
    private static Map<String, String> columnMap(String... columns) {
        Map<String, String> map = new HashMap<String, String>();
        for (String column : columns) {
            map.put(column, column);
        }
        return map;
    }
    
    
    public static class  AppNotifyColumns implements BaseColumns{
        
        /**
         * Same value as BaseColumns._ID, the id column name Android cursor code expects.
         */
        public static final String ID = "_id";
        public static final String MESSAGE = "message";
        
    }
    
    /**
     * Inherits ID and MESSAGE, so the shortcut table's columns can be reached through this one
     * class.
     */
    public static class  ShortcutNotifyColumns extends AppNotifyColumns{
        
        public static final String INTENT = "intent";
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns null and stores nothing; writes never reach the database through the provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
