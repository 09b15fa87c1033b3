/*
 * Content provider over one "softwares" table in the host's shared database, keyed by package
 * name, with one URI per operation rather than per resource. Each operation matches its URI
 * against a fixed code and throws IllegalArgumentException on any other URI, and the table is
 * created on first use. Besides plain insert, update, delete and query, an update-usage URI takes
 * a semicolon-separated package list. In one transaction it increments a per-package counter in
 * extend_int and stamps the current time in extend_text_2, inserting rows that do not exist yet.
 * Most database failures are swallowed and reported as null or -1.
 */
package com.tencent.mtt.external.market.inhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.utils.DBHelper;
import com.tencent.common.utils.StringUtils;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.database.SqlUtils;

import java.util.List;

public class QQMarketContentProvider extends ContentProvider {


    public final static Uri SOFTWARES_URI = Uri.parse("content://mtt_x86_qqmarket/softwares");
    public final static Uri INSERT_URI = Uri.parse("content://mtt_x86_qqmarket/softwares/insert");
    public final static Uri UPDATE_URI = Uri.parse("content://mtt_x86_qqmarket/softwares/update");
    public final static Uri DELETE_URI = Uri.parse("content://mtt_x86_qqmarket/softwares/delete");
    public final static Uri QUERY_URI = Uri.parse("content://mtt_x86_qqmarket/softwares/query");
    /**
     * Unlike the plain update URI, this one's values carry a package list instead of column
     * values.
     */
    public static final Uri UPDATE_USAGE_URI = Uri.parse("content://mtt_x86_qqmarket/softwares/updateusage");
    // 工具类，用于匹配URI
    private static UriMatcher uriMatcher = null;
    /**
     * Per instance; stays false after a failed create so the next operation tries again.
     */
    private boolean tableReady = false;

    /**
     * Column names and types are parallel arrays: entry i of one pairs with entry i of the other,
     * for example "ignore" with "INTEGER DEFAULT 0". A new column needs an entry in both at the
     * same position.
     */
    public static String[] getColumnNames() {
        return new String[]{"pkgname", "ignore", "extend_int","md5","version","extrainfo","url","extend_text_1","extend_text_2"};
    }

    public static String[] getColumnTypes() {
        return new String[]{"TEXT NOT NULL", "INTEGER DEFAULT 0", "INTEGER DEFAULT 0","TEXT","INTEGER DEFAULT 0","TEXT","TEXT","TEXT","TEXT",};
    }

    /**
     * 获取工具类
     */
    UriMatcher getUriMatcher() {
        // The class lock keeps two threads from building the matcher at once; later calls return
        // the cached instance.
        synchronized (QQMarketContentProvider.class) {
        if (uriMatcher != null ) {
            return uriMatcher;
        }

        // Codes are 0 insert, 3 update, 4 delete, 5 query (with or without one trailing limit
        // segment) and 6 usage update. Anything else gives NO_MATCH, which every operation
        // rejects.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        //插入
        uriMatcher.addURI("mtt_x86_qqmarket", "softwares/insert", 0);
        //更新
        uriMatcher.addURI("mtt_x86_qqmarket", "softwares/update", 3);
        //删除
        uriMatcher.addURI("mtt_x86_qqmarket", "softwares/delete", 4);
        //查询
        uriMatcher.addURI("mtt_x86_qqmarket", "softwares/query", 5);
        //查询（限制条数）
        uriMatcher.addURI("mtt_x86_qqmarket", "softwares/query/*", 5);

        //更新使用次数
        uriMatcher.addURI("mtt_x86_qqmarket", "softwares/updateusage", 6);

        return uriMatcher;
        }
    }

    @Override
    public boolean onCreate() {
        // Table creation is deferred to ensureTable on the first operation, so creating the
        // provider never touches the database.
        return true;
    }

    private void ensureTable() {
        if (!tableReady) {
            try {
                DBHelper helper = BaseDatabase.getInstance(getContext());
                // Checking for the table first means repeated calls do not try to create it twice.
                if (!helper.exist("softwares")) {
                    helper.execSQL(SqlUtils.createTable("softwares",
                            getColumnNames(), getColumnTypes()));
                }
                tableReady = true;
            } catch (Exception e) {
                tableReady = false;
            }
        }
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // 打开数据库
        Cursor c = null;
        SQLiteOpenHelper helper = null;
        try {
            // If the open helper cannot be obtained, helper stays null and query returns null
            // without even checking the URI.
            helper = BaseDatabase.getInstance(getContext()).getOpenHelper();
        } catch (Exception e){}

        if(null != helper){
            int nMacth = getUriMatcher().match(uri);
            switch (nMacth) {
                // 查询软件记录
                case 5:
                    ensureTable();
                    qb.setTables("softwares");
                    List<String> pathList = uri.getPathSegments();
                    String limit = null;
                    if (null != pathList && pathList.size() == 3) {
                        String strId = pathList.get(2);
                        // Only a parsed value above zero sets a limit; any other result leaves the
                        // query unlimited.
                        int _id = StringUtils.parseInt(strId, -1);
                        if (_id > 0) {
                            // "0,20" is SQLite's offset,count form: skip zero rows and return at
                            // most 20.
                            limit = "0," + _id;
                        }
                    }
                    c = qb.query(helper.getReadableDatabase(), projection,
                            selection, selectionArgs, null, null, sortOrder, limit);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }

        }
        return c;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ensureTable();
        if (null == values) {
            return null;
        }

        // On success this returns the request URI itself, not a row URI; it returns null when the
        // insert throws.
        Uri rowUri = uri;
        int nMatch = getUriMatcher().match(uri);
        switch (nMatch) {
            case 0:
                try {
                    BaseDatabase.getInstance(getContext()).insert("softwares", values);
                } catch (Exception e) {
                    rowUri = null;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return rowUri;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ensureTable();
        // A delete needs both a non-empty selection and an arguments array; otherwise -1 comes
        // back before the URI is even checked.
        if (TextUtils.isEmpty(selection) || selectionArgs == null) {
            return -1;
        }

        int count = -1;
        int nMacth = getUriMatcher().match(uri);
        switch (nMacth) {
            case 4:
                try {
                    count = BaseDatabase.getInstance(getContext()).delete("softwares", selection, selectionArgs);
                } catch (Exception e) {
                    count = -1;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return count;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Stays -1 when an update throws or when the usage package list is empty.
        int rowCount = -1;

        int nMacth = getUriMatcher().match(uri);
        switch (nMacth) {
            case 3:
                // Same guard as delete, but applied only after the URI has matched.
                if (TextUtils.isEmpty(selection) || selectionArgs == null || values == null) {
                    return -1;
                }
                ensureTable();
                try {
                    rowCount = BaseDatabase.getInstance(getContext()).update("softwares", values, selection, selectionArgs);
                } catch (Exception e) { }
                break;
            case 6:
                if (values == null) {
                    return -1;
                }
                ensureTable();
                // One string under key_update_pkgnames, for example "a.b;c.d", rather than column
                // values.
                String pkgnames = values.getAsString("key_update_pkgnames");
                if (!TextUtils.isEmpty(pkgnames)) {
                    String[] pkganmes = pkgnames.split(";");
                    // A list of only separators, such as ";;", splits to zero names and returns
                    // -1.
                    if (null == pkganmes || pkganmes.length == 0) {
                        return  -1;
                    }
                    SQLiteDatabase write = null;
                    try {
                        DBHelper dbhelper = BaseDatabase.getInstance(getContext());
                        // The transaction is opened on the writable database of the same open
                        // helper that the loop's DBHelper calls use.
                        write = dbhelper.getOpenHelper().getWritableDatabase();
                        write.beginTransaction();
                        // One timestamp for the whole batch, so every package in a call gets the
                        // same extend_text_2 value.
                        long now = System.currentTimeMillis();
                        for (String pkg : pkganmes) {
                            Cursor c = null;
                            boolean bExists = false;
                            int nVersion = 0;
                            String strPkg = null;
                            try {
                                // sqlEscapeString quotes the name, turning it's into 'it''s', so
                                // the clause becomes pkgname = 'it''s'.
                                strPkg = "pkgname = " + DatabaseUtils.sqlEscapeString(pkg);
                                c = dbhelper.query("softwares", strPkg);
                                if (null != c && c.moveToFirst()) {
                                    bExists = true;
                                    // extend_int serves as the usage counter, and a stored
                                    // negative value counts as 0.
                                    nVersion = c.getInt(c.getColumnIndex("extend_int"));
                                    if (nVersion < 0) {
                                        nVersion = 0;
                                    }
                                }
                                // Worked example: a stored 4 becomes 5; a missing row or a stored
                                // -3 becomes 1.
                                ++nVersion;
                                ContentValues vs = new ContentValues();
                                vs.put("pkgname", pkg);
                                vs.put("extend_int", nVersion);
                                // The millisecond time is put as a number even though the column
                                // is declared TEXT.
                                vs.put("extend_text_2", now);
                                if (bExists) {
                                    dbhelper.update("softwares", vs, strPkg);
                                } else {
                                    dbhelper.insert("softwares", vs);
                                }
                            } catch (Exception e) {}
                            finally {
                                if (null != c) {
                                    c.close();
                                }
                            }
                        }
                        write.setTransactionSuccessful();
                        // Counts the names in the list, including packages whose write failed; for
                        // example, "a;b;a" reports 3.
                        rowCount = pkganmes.length;
                    } catch (Exception e) {}
                    finally {
                        // endTransaction commits only if setTransactionSuccessful ran. An
                        // exception before that point rolls back every package's change.
                        if (write != null && write.inTransaction()) {
                            try {
                                write.endTransaction();
                            } catch (Exception e) {}
                        }
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return rowCount;
    }
}
