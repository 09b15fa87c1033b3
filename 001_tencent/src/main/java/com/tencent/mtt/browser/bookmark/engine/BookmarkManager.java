package com.tencent.mtt.browser.bookmark.engine;

import MTT.BookMarkU;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.database.SqlUtils.TableSchemas.AppBookmarkTable;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The user's bookmarks, read and written through BookmarkProvider, and the read-only bookmarks
 * of other sources (tables pc_bookmark, pad_bookmark and app_bookmark, whose top level is under
 * the root uuid). Order changes are kept until flush.
 */
public class BookmarkManager implements Shutdownable
{
    private static final Uri ONE_ITEM_ORDER_URI = Uri.parse("content://mtt_x86_bookmarks/update_one_item_order");

    private final Bookmark root = new Bookmark();
    private boolean loaded;
    private boolean busy;
    private final Map<Integer, Integer> pendingOrders = new HashMap<Integer, Integer>();
    private final Set<Integer> movedIds = new HashSet<Integer>();
    private final ArrayList<BookmarkObserver> observers = new ArrayList<BookmarkObserver>();
    private final ArrayList<BookmarkListener> listeners = new ArrayList<BookmarkListener>();

    public BookmarkManager()
    {
        root.id = Bookmark.ROOT_UUID;
        root.sourceId = 0;
        root.type = 2;
        root.title = "root";
    }

    private ContentResolver resolver()
    {
        return BrowserEngine.getInstance().getContext().getContentResolver();
    }

    public Bookmark getRoot()
    {
        return root;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public boolean isBusy()
    {
        return busy;
    }

    public void setBusy(boolean busy)
    {
        this.busy = busy;
    }

    /**
     * Opens the store (the provider creates it with its root folder) and tells the observers and
     * the store's content observers (the window's refresh, which readies its menu).
     */
    public void loadBookmarks()
    {
        query("uuid = ?", new String[] { String.valueOf(Bookmark.ROOT_UUID) });
        loaded = true;
        busy = false;
        for (BookmarkObserver observer : copyObservers())
            observer.onReload();
        resolver().notifyChange(BookmarkUris.CONTENT_URI, null);
    }

    private static Bookmark read(Cursor c)
    {
        Bookmark bookmark = new Bookmark(c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("url")));
        bookmark.id = c.getInt(c.getColumnIndexOrThrow("uuid"));
        bookmark.sourceId = c.getInt(c.getColumnIndexOrThrow("parent_uuid"));
        bookmark.order = c.getInt(c.getColumnIndexOrThrow("order_index"));
        bookmark.type = c.getInt(c.getColumnIndexOrThrow("folder")) != 0 ? 1 : 0;
        if (bookmark.id == Bookmark.ROOT_UUID)
            bookmark.type = 2;
        if (bookmark.title == null)
            bookmark.title = "";
        if (bookmark.url == null)
            bookmark.url = "";
        return bookmark;
    }

    private ArrayList<Bookmark> query(String selection, String[] args)
    {
        ArrayList<Bookmark> result = new ArrayList<Bookmark>();
        Cursor c = resolver().query(BookmarkUris.CONTENT_URI, null, selection, args, null);
        if (c == null)
            return result;
        try
        {
            while (c.moveToNext())
                result.add(read(c));
        }
        finally
        {
            c.close();
        }
        return result;
    }

    /** The bookmark with this uuid, or the root when there is none. */
    public Bookmark getBookmark(int id)
    {
        if (id == Bookmark.ROOT_UUID)
            return root;
        ArrayList<Bookmark> found = query("uuid = ?", new String[] { String.valueOf(id) });
        return found.isEmpty() ? root : found.get(0);
    }

    public ArrayList<Bookmark> getChildren(int parentId)
    {
        return query("parent_uuid = ?", new String[] { String.valueOf(parentId) });
    }

    /** The root and all folders under it, each folder before the folders it holds. */
    public ArrayList<Bookmark> getFolders()
    {
        ArrayList<Bookmark> folders = new ArrayList<Bookmark>();
        folders.add(root);
        for (int i = 0; i < folders.size(); i++)
        {
            int at = i + 1;
            for (Bookmark child : getChildren(folders.get(i).id))
            {
                if (child.isFolder())
                    folders.add(at++, child);
            }
        }
        return folders;
    }

    /** The number of bookmarks (not folders). */
    public int getFavoriteCount()
    {
        return query("folder = 0 AND uuid != ?", new String[] { String.valueOf(Bookmark.ROOT_UUID) }).size();
    }

    private SQLiteDatabase sourceDb(String table)
    {
        SQLiteDatabase db = BaseDatabase.getInstance().getSQLiteDatabase();
        return DBHelper.existTable(db, table) ? db : null;
    }

    public boolean hasSource(String table)
    {
        SQLiteDatabase db = sourceDb(table);
        if (db == null)
            return false;
        Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE deleted = 0 LIMIT 1", null);
        try
        {
            return c.moveToFirst();
        }
        finally
        {
            c.close();
        }
    }

    public boolean hasAppSource(String table)
    {
        SQLiteDatabase db = sourceDb(table);
        if (db == null)
            return false;
        Cursor c = db.rawQuery("SELECT _id FROM " + table + " LIMIT 1", null);
        try
        {
            return c.moveToFirst();
        }
        finally
        {
            c.close();
        }
    }

    private ArrayList<Bookmark> querySource(String table, String selection, String[] args, boolean skipDeleted)
    {
        ArrayList<Bookmark> result = new ArrayList<Bookmark>();
        SQLiteDatabase db = sourceDb(table);
        if (db == null)
            return result;
        Cursor c = db.query(table, null, skipDeleted ? "(" + selection + ") AND deleted = 0" : selection, args, null, null, "order_index ASC");
        try
        {
            while (c.moveToNext())
                result.add(read(c));
        }
        finally
        {
            c.close();
        }
        return result;
    }

    /**
     * The folder of a source table with this uuid; its top level (the root uuid) comes back with
     * sourceId 0. skipDeleted: the table keeps deleted rows (PC and pad copies).
     */
    public Bookmark getSource(String table, int id, boolean skipDeleted)
    {
        ArrayList<Bookmark> found = querySource(table, "uuid = ?", new String[] { String.valueOf(id) }, skipDeleted);
        if (!found.isEmpty() && id != Bookmark.ROOT_UUID)
            return found.get(0);
        Bookmark top = new Bookmark();
        top.id = Bookmark.ROOT_UUID;
        top.sourceId = 0;
        return top;
    }

    private static String sourceTable(int sourceType)
    {
        switch (sourceType)
        {
            case 0:
                return "pc_bookmark";
            case 1:
                return "pad_bookmark";
            case 4:
                return "app_bookmark";
        }
        return null;
    }

    private static BookmarkEntry entry(Bookmark bookmark, int type, boolean editable, boolean enabled)
    {
        BookmarkEntry entry = new BookmarkEntry();
        entry.bookmark = bookmark;
        entry.type = type;
        entry.title = bookmark.getDisplayName();
        entry.editable = editable;
        entry.enabled = enabled;
        return entry;
    }

    private static BookmarkEntry sourceFolder(int type, String title)
    {
        Bookmark folder = new Bookmark(title, "");
        folder.id = Bookmark.ROOT_UUID;
        folder.sourceId = Bookmark.ROOT_UUID;
        folder.type = type;
        return entry(folder, 2, false, true);
    }

    /**
     * The rows of a folder: at the root first the folders of the other sources, then the folder's
     * own rows in order. Folders are disabled when no deeper level may be opened; rows of other
     * sources, and all rows for a third-party picker, cannot be edited.
     */
    public ArrayList<BookmarkEntry> loadEntries(int sourceType, int parentId, boolean belowMaxLevel, boolean isRoot, boolean hasPC, boolean hasPad,
            boolean hasApp, boolean thirdParty)
    {
        // orders set since the last flush (a dragged row) are written first, so the rows come in them
        flush();
        ArrayList<BookmarkEntry> entries = new ArrayList<BookmarkEntry>();
        if (isRoot && sourceType == 2)
        {
            if (hasPC)
                entries.add(sourceFolder(11, SkinStrings.getString(R.string.bm_pc_folder)));
            if (hasPad)
                entries.add(sourceFolder(12, SkinStrings.getString(R.string.bm_pad_folder)));
            if (hasApp)
                entries.add(sourceFolder(13, SkinStrings.getString(R.string.bm_app_folder)));
        }
        String table = sourceTable(sourceType);
        String[] args = new String[] { String.valueOf(parentId) };
        ArrayList<Bookmark> children = table == null ? getChildren(parentId) : querySource(table, "parent_uuid = ?", args, sourceType != 4);
        for (Bookmark child : children)
        {
            boolean editable = table == null && !thirdParty;
            entries.add(entry(child, child.isFolder() ? 1 : 0, editable, !child.isFolder() || belowMaxLevel));
        }
        return entries;
    }

    /** Adds a bookmark or folder (type 1) at the end of its folder; returns it with its uuid. */
    public Bookmark addBookmark(Bookmark bookmark)
    {
        ContentValues values = new ContentValues();
        values.put("title", bookmark.title);
        values.put("url", bookmark.url);
        values.put("folder", bookmark.isFolder() ? 1 : 0);
        values.put("parent_uuid", bookmark.sourceId);
        values.put("order_index", getChildren(bookmark.sourceId).size());
        values.put("created", System.currentTimeMillis());
        Uri uri = resolver().insert(BookmarkUris.CONTENT_URI, values);
        if (uri == null)
            return null;
        Cursor c = resolver().query(uri, null, null, null, null);
        try
        {
            return c != null && c.moveToFirst() ? read(c) : null;
        }
        finally
        {
            if (c != null)
                c.close();
        }
    }

    /** Stores a changed title, url or folder of a bookmark. */
    public boolean updateBookmark(Bookmark bookmark)
    {
        ContentValues values = new ContentValues();
        values.put("title", bookmark.title);
        values.put("url", bookmark.url);
        values.put("parent_uuid", bookmark.sourceId);
        values.put("modified", 1);
        return resolver().update(BookmarkUris.CONTENT_URI, values, "uuid = ?", new String[] { String.valueOf(bookmark.id) }) > 0;
    }

    /** Deletes the bookmarks, and folders with everything in them. */
    public boolean deleteBookmarks(ArrayList<Bookmark> bookmarks)
    {
        int count = 0;
        for (Bookmark bookmark : bookmarks)
        {
            if (!bookmark.isEditable())
                continue;
            if (bookmark.isFolder())
                deleteBookmarks(getChildren(bookmark.id));
            count += resolver().delete(BookmarkUris.CONTENT_URI, "uuid = ?", new String[] { String.valueOf(bookmark.id) });
        }
        return count > 0;
    }

    /** Deletes all bookmarks and folders; the root stays. */
    public void clearAll()
    {
        resolver().delete(BookmarkUris.CONTENT_URI, "uuid != ?", new String[] { String.valueOf(Bookmark.ROOT_UUID) });
    }

    /** Puts the bookmarks into the folder parentId, after its rows when atEnd. */
    public void updateChildren(ArrayList<Bookmark> bookmarks, int parentId, boolean atEnd)
    {
        int order = atEnd ? getChildren(parentId).size() : 0;
        for (Bookmark bookmark : bookmarks)
        {
            if (bookmark.id == parentId)
                continue;
            bookmark.sourceId = parentId;
            updateBookmark(bookmark);
            setOrder(bookmark, order++, true);
        }
        flush();
    }

    /** Keeps the bookmark's new place until flush; userMoved also marks the row modified. */
    public void setOrder(Bookmark bookmark, int order, boolean userMoved)
    {
        synchronized (pendingOrders)
        {
            pendingOrders.put(bookmark.id, order);
            if (userMoved)
                movedIds.add(bookmark.id);
        }
    }

    /** Writes the kept order changes; true when there were any. */
    public boolean flush()
    {
        Map<Integer, Integer> orders;
        Set<Integer> moved;
        synchronized (pendingOrders)
        {
            orders = new HashMap<Integer, Integer>(pendingOrders);
            moved = new HashSet<Integer>(movedIds);
            pendingOrders.clear();
            movedIds.clear();
        }
        for (Map.Entry<Integer, Integer> change : orders.entrySet())
        {
            ContentValues values = new ContentValues();
            values.put("order_index", change.getValue());
            if (moved.contains(change.getKey()))
                values.put("modified", 1);
            resolver().update(ONE_ITEM_ORDER_URI, values, "uuid = ?", new String[] { String.valueOf(change.getKey()) });
        }
        if (!orders.isEmpty())
            resolver().notifyChange(BookmarkUris.CONTENT_URI, null);
        return !orders.isEmpty();
    }

    /** Writes the kept changes; with notify the observers hear of them. */
    public void saveBookmarks(boolean notify)
    {
        if (flush() && notify)
        {
            for (BookmarkObserver observer : copyObservers())
                observer.onDataChanged();
        }
    }

    /** Replaces the app bookmarks (table app_bookmark) with the given ones. */
    public void importBookmarks(ArrayList<BookMarkU> bookmarks)
    {
        SQLiteDatabase db = BaseDatabase.getInstance().getSQLiteDatabase();
        if (!DBHelper.existTable(db, "app_bookmark"))
            db.execSQL(AppBookmarkTable.createSql());
        db.beginTransaction();
        try
        {
            db.delete("app_bookmark", null, null);
            for (BookMarkU bookmark : bookmarks)
            {
                ContentValues values = new ContentValues();
                values.put("title", bookmark.title);
                values.put("url", bookmark.url);
                values.put("folder", bookmark.type == 1 ? 1 : 0);
                values.put("uuid", bookmark.id);
                values.put("parent_uuid", bookmark.parentId == 0 ? Bookmark.ROOT_UUID : bookmark.parentId);
                values.put("order_index", bookmark.order);
                values.put("created", bookmark.lastSyncTime);
                db.insert("app_bookmark", null, values);
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        for (BookmarkObserver observer : copyObservers())
            observer.onDataChanged();
    }

    private synchronized ArrayList<BookmarkObserver> copyObservers()
    {
        return new ArrayList<BookmarkObserver>(observers);
    }

    public synchronized void addObserver(BookmarkObserver observer)
    {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public synchronized void removeObserver(BookmarkObserver observer)
    {
        observers.remove(observer);
    }

    public synchronized void addListener(BookmarkListener listener)
    {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /** The bookmark window closed: kept changes are written and its listeners dropped. */
    public void release()
    {
        flush();
        synchronized (this)
        {
            listeners.clear();
        }
    }

    @Override
    public void shutdown()
    {
        flush();
    }
}
