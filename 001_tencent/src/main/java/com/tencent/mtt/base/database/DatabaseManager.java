package com.tencent.mtt.base.database;

/**
 * The app's main database: the shared "database.db" that BaseDatabase opens.
 */
public class DatabaseManager
{
    public static BaseDatabase getInstance()
    {
        return BaseDatabase.getInstance();
    }

    /** The main database's helper. */
    public static com.tencent.common.utils.DBHelper getDBHelper()
    {
        return BaseDatabase.getInstance();
    }
}
