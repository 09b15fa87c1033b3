package com.tencent.mtt.browser.bookmark.engine;

import android.content.ContentValues;

/**
 * One step of an update_items_by_batch call: type 1 insert values, 2 update values where
 * statement, 3 soft delete where statement, 5 run statement as SQL.
 */
public class BatchOperation
{
    public int type;
    public String statement;
    public ContentValues values;

    public BatchOperation(int type, String statement)
    {
        this.type = type;
        this.statement = statement;
    }
}
