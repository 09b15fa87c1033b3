/*
 * Runs once over every row; any failure, such as a missing file or table, is swallowed, leaving
 * the rows already put in the editor without this commit, and both cursor and database are closed
 * on every path.
 */
package com.tencent.mtt.browser.setting.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Copies the rows of the old "settings.db" (table "settings": key, value) into the editor of the
 * multi-process store: integer columns as long, real as float, "true"/"false" as boolean, the rest
 * as string, then saves the editor.
 */
public class SettingsDbMigrator {
    private final Context context;
    private final SharedPreferences.Editor editor;

    public SettingsDbMigrator(Context context, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    public void migrate() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Read-only open throws when the file is absent, so the migration stops before
            // anything is put.
            db = SQLiteDatabase.openDatabase(context.getDatabasePath("settings.db").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT key, value FROM settings", null);
            while (cursor.moveToNext()) {
                String key = cursor.getString(0);
                if (key == null)
                    continue;
                // The type is taken per row's value, so NULL and blob values fall to default and
                // are skipped.
                switch (cursor.getType(1)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        // Every integer becomes a long, so a reader must use getLong; getInt on
                        // that key throws ClassCastException.
                        editor.putLong(key, cursor.getLong(1));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        editor.putFloat(key, cursor.getFloat(1));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        String value = cursor.getString(1);
                        // Only exact lowercase "true" or "false" become booleans; "True" stays a
                        // string.
                        if ("true".equals(value) || "false".equals(value))
                            editor.putBoolean(key, Boolean.parseBoolean(value));
                        else
                            editor.putString(key, value);
                        break;
                    default:
                        break;
                }
            }
            editor.commit();
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    }
}
