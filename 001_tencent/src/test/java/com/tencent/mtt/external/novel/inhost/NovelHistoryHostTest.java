/*
 * Checks that with no novel plugin jar present, NovelManager reads and removes book history itself
 * in the account database named after the signed-in user id. The test builds tb_bookinfo by hand
 * with every column, inserts three books, and reads history newest read_time first. A
 * private-browsing row never appears in that history. Removing a book drops it from the history
 * list, but its row and stored reading positions stay in the table.
 */
package com.tencent.mtt.external.novel.inhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.MttApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NovelHistoryHostTest {
    /**
     * The full column list of tb_bookinfo, split on single spaces. It is used both to create the
     * table and to put a value in every column of each inserted row.
     */
    private static final String[] COLUMNS = ("bookid bookname copyrighttype site owner subject publishnumber publishhouse"
            + " contentsize score price isfinish lastupdatetime lastserialid lastserialname lastserialurl serialnum"
            + " orignpicurl cutpicurl iconpicurl summary readserialid readserialname readserialurl updatecount reportsucc"
            + " wordsnum read_time novel_type local_last_modify_time server_last_modify_time inprivate_browsing"
            + " last_chapter_id last_serial_name last_serial_id read_chapter_id novel_import_src_cp_id novel_from_cp_id"
            + " novel_from_cp_name novel_pay_type novel_book_price novel_letter_price novel_is_charge"
            + " novel_max_free_ser_num novel_sex_type novel_pay_auto extend_1 pos_array").split(" ");

    /**
     * Every column is set to 0 first so no column is left null, then the id, name, read time,
     * private flag and positions are overwritten. Each book gets the same positions string,
     * "0=12;".
     */
    private static void book(SQLiteDatabase db, String id, long readTime, int inPrivate) {
        ContentValues v = new ContentValues();
        for (String c : COLUMNS) {
            v.put(c, 0);
        }
        v.put("bookid", id);
        v.put("bookname", "Book " + id);
        v.put("read_time", readTime);
        v.put("inprivate_browsing", inPrivate);
        v.put("pos_array", "0=12;");
        db.insert("tb_bookinfo", null, v);
    }

    @Test
    public void withoutThePluginHistoryIsReadAndDeletedInTheAccountDatabase() throws Exception {
        // A fresh manager is needed, because a manager left by another test may have been built
        // with the plugin jar present.
        NovelContentScreenTest.resetNovelManager();
        Application app = RuntimeEnvironment.getApplication();
        MttApplication.sContext = app;
        BrowserEngine.init(app);
        // The file name is the user id plus ".db" in the app's database folder. The parent folder
        // is created because it may not exist yet in a fresh test environment.
        File dbFile = app.getDatabasePath(BrowserEngine.getInstance().getAccountService().getUserId() + ".db");
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // Columns are declared without types, which SQLite accepts, so any value can be stored in
        // them.
        db.execSQL("CREATE TABLE tb_bookinfo (" + String.join(",", COLUMNS) + ")");
        book(db, "a", 100, 0);
        book(db, "b", 200, 0);
        // "secret" has the latest read time (300) but is marked private. Its absence below shows
        // that private rows are filtered out, not just sorted last.
        book(db, "secret", 300, 1);
        db.close();

        NovelManager novel = NovelManager.getInstance();
        // A null interface confirms that the calls below take the path without the plugin.
        assertNull(novel.getNovelInterface());
        // Expected order by read time: "b" (200) then "a" (100), which makes two rows once
        // "secret" is excluded.
        ArrayList<BookInfo> history = novel.getBookHistory(0);
        assertEquals(2, history.size());
        assertEquals("b", history.get(0).bookId);
        assertEquals("a", history.get(1).bookId);

        novel.removeBookHistory("a");
        history = novel.getBookHistory(0);
        assertEquals(1, history.size());
        assertEquals("b", history.get(0).bookId);

        // the deleted entry keeps its reading positions
        db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, 0);
        Cursor c = db.rawQuery("SELECT pos_array FROM tb_bookinfo WHERE bookid=?", new String[]{"a"});
        c.moveToFirst();
        // The removed book's row is still present with its positions, so removal hides the book
        // from history rather than deleting the row.
        assertEquals("0=12;", c.getString(0));
        c.close();
        db.close();
    }
}
