package com.tencent.mtt.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.mtt.browser.bookmark.engine.BookmarkUris;
import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        resolver = app.getContentResolver();
    }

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
        values.put("url", "http://example.com/");
        Uri item = resolver.insert(BookmarkUris.CONTENT_URI, values);
        assertNotNull(item);

        Cursor c = resolver.query(BookmarkUris.CONTENT_URI, new String[] {"title", "parent_uuid"}, "url = 'http://example.com/'", null, null);
        c.moveToFirst();
        assertEquals("Example", c.getString(0));
        assertEquals(819087957, c.getInt(1));
        c.close();

        assertEquals(1, resolver.delete(item, null, null));
        assertEquals(0, count("bookmark", "url = 'http://example.com/'"));
        assertEquals(1, count("get_all_items", "url = 'http://example.com/' AND deleted = 1"));

        resolver.delete(Uri.parse("content://mtt_x86_bookmarks/remove_items_with_delete_flag"), "deleted = 1", null);
        assertEquals(0, count("get_all_items", "url = 'http://example.com/'"));
    }

    @Test
    public void refusesRootUuidForPlainItem() {
        ContentValues values = new ContentValues();
        values.put("title", "x");
        values.put("uuid", 819087957);
        values.put("folder", 0);
        assertNull(resolver.insert(BookmarkUris.CONTENT_URI, values));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsSelectionOnHiddenColumn() {
        count("bookmark", "dirty = 1");
    }
}
