/*
 * Exercises the bookmark content provider only through a ContentResolver, with authority
 * mtt_x86_bookmarks and the paths bookmark, get_all_items, remove_items_with_delete_flag and
 * update_items_by_batch. The tests show that a delete through the item URI sets deleted = 1
 * instead of removing the row, that get_all_items still lists such rows until
 * remove_items_with_delete_flag purges them, and that one update can carry a list of encoded
 * operations. setUp calls BrowserEngine.init before taking the resolver, so the engine is set up
 * before any provider call.
 */
package com.tencent.mtt.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.browser.bookmark.engine.BatchCodec;
import com.tencent.mtt.browser.bookmark.engine.BatchOperation;
import com.tencent.mtt.browser.bookmark.engine.BookmarkUris;
import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkProviderTest {
    /**
     * Resolver of the Robolectric application, the only way these tests reach the provider.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        resolver = app.getContentResolver();
    }

    /**
     * Counts the rows a query on the given path returns for a raw selection string, with no
     * selection arguments, so values are written into the string; the finally closes the cursor
     * even when getCount throws.
     */
    private int count(String path, String selection) {
        Cursor c = resolver.query(Uri.parse("content://mtt_x86_bookmarks/" + path), null, selection, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void addListSoftDeleteThenRemove() {
        ContentValues values = new ContentValues();
        values.put("title", "Example");
        values.put("url", "http://provider.example/");
        Uri item = resolver.insert(BookmarkUris.CONTENT_URI, values);
        assertNotNull(item);

        Cursor c = resolver.query(BookmarkUris.CONTENT_URI, new String[] {"title", "parent_uuid"}, "url = 'http://provider.example/'", null, null);
        c.moveToFirst();
        assertEquals("Example", c.getString(0));
        // A plain insert that names no parent gets parent_uuid 819087957, the value the batch test
        // sets by hand and the last insert test refuses as an item's own uuid.
        assertEquals(819087957, c.getInt(1));
        c.close();

        // The delete by item URI reports one row but only hides it: the bookmark path no longer
        // returns it, while get_all_items still does, with deleted = 1.
        assertEquals(1, resolver.delete(item, null, null));
        assertEquals(0, count("bookmark", "url = 'http://provider.example/'"));
        assertEquals(1, count("get_all_items", "url = 'http://provider.example/' AND deleted = 1"));

        // This path removes the rows matching the selection, here every soft-deleted one, after
        // which get_all_items no longer finds the URL.
        resolver.delete(Uri.parse("content://mtt_x86_bookmarks/remove_items_with_delete_flag"), "deleted = 1", null);
        assertEquals(0, count("get_all_items", "url = 'http://provider.example/'"));
    }

    @Test
    public void firstUseLeavesTheDatabaseOfTheStartupLoadOpen() {
        // Loads the shared database as the app's startup does, then checks that the provider's
        // first query leaves that same SQLiteDatabase open.
        BaseDatabase.getInstance().load();
        SQLiteDatabase loaded = BaseDatabase.getInstance().getSQLiteDatabase();
        count("bookmark", null);
        assertTrue(loaded.isOpen());
    }

    @Test
    public void batchInsertsAndSoftDeletesInOneCall() {
        // Operation code 1 with values inserts, and code 3 with a selection soft-deletes, as the
        // counts below show; the list goes into the single value batch_operation_key through
        // BatchCodec.encode.
        BatchOperation insert = new BatchOperation(1, null);
        insert.values = new ContentValues();
        insert.values.put("title", "Batched");
        insert.values.put("url", "http://batch.example/");
        insert.values.put("parent_uuid", 819087957);
        insert.values.put("uuid", 4242);
        BatchOperation delete = new BatchOperation(3, "uuid = 4242");
        ArrayList<BatchOperation> operations = new ArrayList<BatchOperation>();
        operations.add(insert);
        operations.add(delete);
        ContentValues values = new ContentValues();
        values.put("batch_operation_key", BatchCodec.encode(operations));

        // The update returns 2, one per operation; the delete finds uuid 4242 only because the
        // insert before it in the list already ran, so list order matters.
        assertEquals(2, resolver.update(Uri.parse("content://mtt_x86_bookmarks/update_items_by_batch"), values, null, null));
        assertEquals(0, count("bookmark", "uuid = 4242"));
        assertEquals(1, count("get_all_items", "uuid = 4242 AND deleted = 1"));
    }

    @Test
    public void refusesRootUuidForPlainItem() {
        ContentValues values = new ContentValues();
        values.put("title", "x");
        values.put("uuid", 819087957);
        values.put("folder", 0);
        // An item with folder 0 and uuid 819087957 is refused, and insert returns null instead of
        // throwing.
        assertNull(resolver.insert(BookmarkUris.CONTENT_URI, values));
    }

    /**
     * Selecting on dirty, a column the provider does not allow in selections, makes count's query
     * throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void rejectsSelectionOnHiddenColumn() {
        count("bookmark", "dirty = 1");
    }
}
