/*
 * Checks that each TableSchemas create statement runs on a fresh in-memory SQLite database and
 * yields its own table, that the drop helper's output runs too, and that createTable returns null
 * for malformed column input.
 */
package com.tencent.mtt.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.mtt.base.database.SqlUtils.TableSchemas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The table schemas build statements that SQLite takes; a broken column list builds none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlSchemaTablesTest {
    @Test
    public void everySchemaCreatesItsTable() {
        // create(null) opens an in-memory database, so nothing touches disk and each run starts
        // empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        String[] sqls = {TableSchemas.ClipboardTable.createSql(), TableSchemas.BookmarkActionTable.createSql(),
                TableSchemas.AppBookmarkTable.createSql(), TableSchemas.PadBookmarkTable.createSql(),
                TableSchemas.PcBookmarkTable.createSql(), TableSchemas.SnapshotTable.createSql(),
                TableSchemas.FastlinkFolderTable.createSql(), TableSchemas.AppStatusTable.createSql(),
                TableSchemas.SnapshotActionTable.createSql(), TableSchemas.NaviTable.createSql(),
                TableSchemas.NaviActionTable.createSql()};
        for (String sql : sqls) {
            db.execSQL(sql);
        }
        // sqlite_sequence and android_metadata are left out because SQLite or Android may add them
        // on their own; a count of 11 then means each of the eleven statements made a distinct
        // table.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('sqlite_sequence', 'android_metadata')", null);
        assertEquals(11, c.getCount());
        c.close();
        // The drop statement is executed on the open database, so it must be valid SQL that runs
        // without error.
        db.execSQL(SqlUtils.dropTable("navi"));
        db.close();
        // A column pair whose second entry lacks its type gives null instead of a statement.
        assertNull(SqlUtils.createTable("t", new String[][] {{"a", "TEXT"}, {"b"}}));
        // Name and type arrays of unequal length, here two names and one type, also give null.
        assertNull(SqlUtils.createTable("t", new String[] {"a", "b"}, new String[] {"TEXT"}));
    }
}
