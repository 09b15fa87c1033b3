package com.tencent.mtt.base.database;

import android.content.Context;
import android.database.Cursor;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.browser.engine.BrowserEngine;

/**
 * The app's shared database ("database.db"): bookmarks, bookmark actions, history, cloud caches.
 * Each part creates its own tables.
 */
public class BaseDatabase extends DBHelper implements com.tencent.mtt.boot.browser.StartupTask, com.tencent.mtt.base.account.AccountListener
{
    private static BaseDatabase sInstance;

    protected BaseDatabase(Context context)
    {
        super(context, "database.db", 1);
    }

    public static synchronized BaseDatabase getInstance(Context context)
    {
        if (sInstance == null)
            sInstance = new BaseDatabase(context.getApplicationContext());
        return sInstance;
    }

    public static BaseDatabase getInstance()
    {
        return getInstance(BrowserEngine.getInstance().getContext());
    }

    /** True when a row of the table already holds this uuid. */
    public boolean isUUIDExist(String table, int uuid)
    {
        Cursor c = null;
        try
        {
            c = rawQuery("SELECT _id FROM " + table + " WHERE uuid = ?", new String[] { String.valueOf(uuid) });
            return c.moveToFirst();
        }
        finally
        {
            if (c != null)
                c.close();
        }
    }

    public static synchronized boolean hasInstance()
    {
        return sInstance != null;
    }

    /** Opens the database ahead of use. */
    public void load()
    {
        getSQLiteDatabase();
    }

    /** The shared database is the same for every account. */
    public void onUserSwitch(String oldID, String newID)
    {
    }
}
