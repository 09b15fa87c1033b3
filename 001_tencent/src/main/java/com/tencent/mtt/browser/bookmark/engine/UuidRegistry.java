package com.tencent.mtt.browser.bookmark.engine;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Records in bookmark_action that a bookmark uuid was created under a parent uuid, so the
 * creation can be synced later (action 1 = add, is_uploading 0 = not sent yet).
 */
public class UuidRegistry
{
    public static void register(SQLiteDatabase db, int uuid, int parentUuid)
    {
        ContentValues values = new ContentValues();
        values.put("action", 1);
        values.put("from_id", parentUuid);
        values.put("to_id", uuid);
        values.put("operate_time", System.currentTimeMillis());
        db.insert("bookmark_action", null, values);
    }
}
