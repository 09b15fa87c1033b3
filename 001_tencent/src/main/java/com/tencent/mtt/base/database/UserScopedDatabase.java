/*
 * Names a per-user database as the int id and user name joined by "_", e.g. 42 and "guest" give
 * "42_guest"; it creates no tables and ignores upgrades.
 */
package com.tencent.mtt.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UserScopedDatabase extends BaseDatabase
{
    private int mUserId = -1;

    private String mUserName = "";

    public UserScopedDatabase(Context context, int uid, String name)
    {
        super(context);

        mUserId   = uid;
        mUserName = name;
    }

    @Override
    protected String getDBName()
    {
        return mUserId + "_" + mUserName;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // do nothing
    }

    @Override
    public void onUserSwitch(String userId, String userName)
    {
        // Only the name changes here; the int id stays, so later names pair the old id with the
        // new name.
        mUserName = userName;
        super.onUserSwitch(userId, userName);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }
}
