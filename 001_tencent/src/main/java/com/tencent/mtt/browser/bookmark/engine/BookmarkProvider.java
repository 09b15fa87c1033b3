/*
 * Serves the bookmark table mtt_x86_bookmarks through a content provider whose URIs are mapped to
 * integer codes 1 to 10. insert, query, update, delete and openFile first check PermissionUtils,
 * and the data methods get the shared SQLiteOpenHelper on first use through initOpenHelper.
 * Inserts copy only known columns and fill in defaults for deleted, parent_uuid and uuid. Deletes
 * on the bookmark URIs only set deleted to 1, and queries on those URIs hide flagged rows. Batch
 * updates arrive as an encoded byte array and run in one transaction; createTables builds the
 * tables and a root folder row whose uuid insert uses as the default parent.
 */
package com.tencent.mtt.browser.bookmark.engine;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tencent.common.utils.ByteUtils;
import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.database.SqlUtils.TableSchemas.BookmarkActionTable;
import com.tencent.mtt.base.utils.PermissionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class BookmarkProvider extends ContentProvider
{
    /**
     * Null until the first data call; initOpenHelper replaces it and closes any earlier helper
     * first.
     */
    private SQLiteOpenHelper openHelper = null;
    /**
     * Every column that createTables defines, listed in the same order as the CREATE TABLE
     * statement.
     */
    public final static String[] allColumns = {      
        "_id",
        "title",
        "url",
        "folder",
        "deleted",
        "modified",
        "order_index",
        "dirty",
        "parent_uuid",
        "uuid",
        "ext2",
        "ext3",
        "ext4",
        "created"
        };
    
    /**
     * Static, so all provider instances share one matcher once getUriMatcher has built it.
     */
    private static UriMatcher uriMatcher = null;
    /**
     * Builds the matcher on first call and returns the cached one afterwards. Code 1 is the whole
     * table, code 2 one row by numeric id, and codes 3 to 10 are action paths; for example
     * bookmark/42 matches code 2.
     */
    synchronized UriMatcher getUriMatcher()
    {
        if(uriMatcher != null)
        {
            return uriMatcher;
        }
        else
        {
            // -1 is the code match returns for any URI not added below, so unknown URIs fall to
            // the default branches and throw.
            uriMatcher = new UriMatcher(-1);

            uriMatcher.addURI("mtt_x86_bookmarks",
                             "bookmark",
                              1);

            // The # wildcard matches digits only, so bookmark/abc gives -1 instead of code 2.
            uriMatcher.addURI("mtt_x86_bookmarks",
                    "bookmark/#",
                     2);
    
            uriMatcher.addURI("mtt_x86_bookmarks",
                             "update_connection",
                              3);

            uriMatcher.addURI("mtt_x86_bookmarks",
                             "remove_items_with_delete_flag",
                              4);
            
            uriMatcher.addURI("mtt_x86_bookmarks",
                             "root_folder_changed",
                              5);
            
            uriMatcher.addURI("mtt_x86_bookmarks",
                             "get_all_items",
                              6);
            
            uriMatcher.addURI("mtt_x86_bookmarks",
                    "get_one_item",
                     7);
            
            uriMatcher.addURI("mtt_x86_bookmarks",
                              "update_all_order",
                               8);

            uriMatcher.addURI("mtt_x86_bookmarks",
                    "update_one_item_order",
                     9);
     
            uriMatcher.addURI("mtt_x86_bookmarks",
                    "update_items_by_batch",
                     10);
            
            return uriMatcher;
                    
        }
    }
    
    // wraps the cursor so it can be handed across processes
    private class CrossProcessCursorWrapper
            extends CursorWrapper
            implements CrossProcessCursor
    {
        private CrossProcessCursor wrappedCursor;
        
        public CrossProcessCursorWrapper(Cursor cursor)
        {
            super(cursor);
            // The cursor must implement CrossProcessCursor or this cast throws ClassCastException.
            // The SQLiteCursor that SQLiteQueryBuilder.query returns does implement it.
            wrappedCursor = (CrossProcessCursor) cursor;
        }
        
        /**
         * fillWindow, getWindow and onMove forward to the same cursor that CursorWrapper wraps, so
         * window filling and moves use the SQLite cursor's own window.
         */
        @Override
        public void fillWindow(int position, CursorWindow window)
        {
            wrappedCursor.fillWindow(position, window);                        
        }

        @Override
        public CursorWindow getWindow()
        {           
            return wrappedCursor.getWindow();
        }

        @Override
        public boolean onMove(int oldPosition, int newPosition)
        {
            return wrappedCursor.onMove(oldPosition, newPosition);
        }    
    }
    
    /**
     * Does no database work; the helper and tables are set up by the first insert, query, update,
     * delete or batch call.
     */
    @Override
    public boolean onCreate()
    {
        return true;
    }
    
    /**
     * Only codes 1 and 2 have MIME types; action URIs such as get_all_items throw
     * IllegalArgumentException here.
     */
    @Override
    public String getType(Uri uri)
    {
        switch(getUriMatcher().match(uri))
        {
            case 1:
                return "vnd.android.cursor.dir/bookmark";
                
            case 2:
                return "vnd.android.cursor.item/bookmark";
            
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);            
        }        
    }
    
    /**
     * Static and synchronized, so concurrent calls serialize on the class. SQLException is
     * rethrown, while any other exception, for example from DBHelper or UuidRegistry, is caught
     * and ignored, leaving the caller no signal.
     */
    public synchronized static void createTables(SQLiteDatabase db) 
    {
        try 
        {
                boolean is_exist;
                is_exist = DBHelper.existTable(db, "mtt_x86_bookmarks");
                if(!is_exist)
                {
                    // uuid is NOT NULL UNIQUE, which is why generateUniqueUuid probes for a free
                    // value, and parent_uuid is NOT NULL, which is why insert always supplies one.
                    db.execSQL("CREATE TABLE mtt_x86_bookmarks ( _id INTEGER PRIMARY KEY autoincrement, title TEXT, url TEXT, folder INTEGER NOT NULL DEFAULT 0 , deleted INTEGER NOT NULL DEFAULT 0, modified INTEGER NOT NULL DEFAULT 0, order_index INTEGER NOT NULL DEFAULT 0, dirty INTEGER NOT NULL DEFAULT 0 , parent_uuid INTEGER NOT NULL, uuid INTEGER NOT NULL UNIQUE, ext2 INTEGER, ext3 INTEGER, ext4 INTEGER, created LONG);");
                    db.execSQL("CREATE INDEX BOOKMARK_URL_INDEX ON mtt_x86_bookmarks (url);");
                }            

                // Checked on its own, so a database that already has the bookmark table still
                // gains the bookmark_action table.
                if (!DBHelper.existTable(db, "bookmark_action"))
                {
                    db.execSQL(BookmarkActionTable.createSql());
                }

                // is_exist was read before creation, so the root row is added only when this call
                // created the bookmark table, and repeated calls add no second root.
                if(!is_exist)
                {
                    ContentValues _values = new ContentValues();
                    _values.put("title", "root");
                    _values.put("parent_uuid", 0);
                    _values.put("folder", 1);
                    _values.put("created", System.currentTimeMillis());
                    _values.put("deleted", 0);
                    _values.put("modified", 1);
                    // The root folder row has parent_uuid 0 and this fixed uuid. insert uses the
                    // same uuid as the default parent and refuses non-folder rows that carry it.
                    _values.put("uuid", 819087957);         
                    db.insert("mtt_x86_bookmarks", null, _values);
                    UuidRegistry.register(db, 819087957, 0);
                                        
                }
        }
        catch(SQLException e)
        {
            throw e;
        }
        catch(Exception e)
        {
        }
        
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) throws SQLException
    {
        if (!PermissionUtils.hasPermission(getContext())){
            throw new SecurityException("no permission to access the bookmark!");
        }
        
        if(openHelper == null)
        {
            initOpenHelper();
        }
        
        long _id = -1;
        Uri result = null;
        // Only the columns copied below reach the database; other keys in values, such as _id or
        // ext2, are dropped.
        ContentValues filtered_values = new ContentValues();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        switch(getUriMatcher().match(uri))
        {
            // bookmarks
            case 1:
            // bookmark id
            case 2:
            {
                // copyStringValue skips empty strings, so an empty title or url is stored as NULL.
                copyStringValue("title", values, filtered_values);
                copyStringValue("url", values, filtered_values);

                copyLongValue("created", values, filtered_values);
                copyIntegerValue("dirty", values, filtered_values);
                copyIntegerValue("folder", values, filtered_values);
                copyIntegerValue("order_index", values, filtered_values);
                copyIntegerValue("modified", values, filtered_values);

                // deleted defaults to 0 so the new row is visible to queries on codes 1 and 2,
                // which filter on deleted='0'.
                if (values.getAsInteger("deleted") != null) {
                    copyIntegerValue("deleted", values, filtered_values);
                } else {
                    filtered_values.put("deleted", 0);
                }
                
                // Without a parent the row goes under the root folder created by createTables.
                if (values.getAsInteger("parent_uuid") != null) {
                    copyIntegerValue("parent_uuid", values, filtered_values);
                } else {
                    filtered_values.put("parent_uuid", 819087957);
                }
                
                // Without an explicit uuid one is derived from url plus "+" plus parent, falling
                // back to the title when url is empty. For example title "News", no url and
                // parent_uuid 5 give the seed "News+5".
                if (values.getAsInteger("uuid") != null) {
                    copyIntegerValue("uuid", values, filtered_values);
                } else {
                    String url = values.getAsString("url");
                    if (TextUtils.isEmpty(url)) {
                        url = values.getAsString("title");
                    }
                    Long parent_uuid = values.getAsLong("parent_uuid");
                    if (parent_uuid == null) {
                        parent_uuid = 819087957L;
                    }
                    filtered_values.put("uuid", generateUniqueUuid(getContext(), url + "+" + parent_uuid));
                }  
                
                                
                // refuse a non-folder item that would take the root folder's uuid
                boolean refuse = false;
                final Context context = getContext();
                final ContentResolver contentResolver = context.getContentResolver();
                // The refusal applies only when folder is explicitly 0 and uuid equals the root's.
                // A missing folder value yields null and skips the check. Integer == int unboxes,
                // so this compares values.
                Integer to_insert_folder_uuid = filtered_values.getAsInteger("uuid");      
                Integer to_insert_folder_state = filtered_values.getAsInteger("folder");   
                if (to_insert_folder_uuid != null && to_insert_folder_state != null) {
                    if (to_insert_folder_state == 0 && to_insert_folder_uuid == 819087957) {
                        refuse = true;
                    }
                }
                
                //do insert
                if (!refuse) {
                    // SQLiteDatabase.insert itself returns -1 on a constraint failure such as a
                    // duplicate uuid. The catch maps any thrown exception to the same value, so
                    // the caller gets a null Uri.
                    try {
                        _id = db.insert("mtt_x86_bookmarks",
                                        null,
                                        filtered_values);
                    } catch (Exception e) {
                        _id = -1;
                    }
                    if(_id != -1) {
                        // The returned Uri is BookmarkUris.BASE_URI followed by the new row id,
                        // for example BASE_URI/17 for row 17.
                        result = Uri.parse(BookmarkUris.BASE_URI + "/" + _id);
                        
                        // notify observers of the uri
                        contentResolver.notifyChange(uri, null);
                        
                        // notify that the root folder changed
                        if ("root".equals(filtered_values.getAsString("title"))) {
                            final Long parent_uuid = filtered_values.getAsLong("parent_uuid");
                            // A row titled root with parent 0 or -1 also fires
                            // ROOT_FOLDER_CHANGED_URI, on top of the notification on the request
                            // URI.
                            if (parent_uuid != null && (parent_uuid == 0 || parent_uuid == -1)) {
                                contentResolver.notifyChange(BookmarkUris.ROOT_FOLDER_CHANGED_URI, null);
                            }
                        }                       
                    }
                }
                
                break;
            }
            
            // Only codes 1 and 2 insert; action URIs throw even after the permission check passed.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);            
        }
        
        return result;
    }
    
    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sort_order) throws SQLException
    {
        if (!PermissionUtils.hasPermission(getContext())){
            throw new SecurityException("no permission to access the bookmark!");
        }
        
        if(openHelper == null)
        {
            initOpenHelper();
        }
        
        // The caller's selection goes to SelectionFilter.checkSelection with allowedColumns before
        // any SQL is built. order_index and dirty are not in that set.
        SelectionFilter.checkSelection(selection, allowedColumns);
        
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor = null;
        SQLiteQueryBuilder query_builder = new SQLiteQueryBuilder();
        switch(getUriMatcher().match(uri))
        {
            // bookmarks
            case 1:
            {
                query_builder.setTables("mtt_x86_bookmarks");
                // Codes 1 and 2 hide soft-deleted rows, while codes 6 and 7 apply only the
                // caller's selection and so also return rows with deleted set.
                query_builder.appendWhere("deleted" + "='0'");
                break;
            }
            
            case 2:
            {
                query_builder.setTables("mtt_x86_bookmarks");
                query_builder.appendWhere("deleted" + "='0'"
                                          + " AND "
                                          + "_id"
                                          + "=");
                // Segment 1 is the digits after bookmark/, so bookmark/42 yields the condition
                // deleted='0' AND _id=42.
                query_builder.appendWhere(uri.getPathSegments().get(1));
                break;
            }
            
            case 6:
            {
                query_builder.setTables("mtt_x86_bookmarks");
                break;
            }
            
            case 7:
            {
                query_builder.setTables("mtt_x86_bookmarks");
                break;
            }
            
            default:
            {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
        
        // Rows always come back in ascending order_index; the sort_order argument is not passed
        // on.
        cursor = query_builder.query(db,
                                     projection,
                                     selection,
                                     selectionArgs,
                                     null,
                                     null,
                                     "order_index" + " ASC");
        if(cursor != null)
        {
            cursor = new CrossProcessCursorWrapper(cursor);
        }
        
        if(cursor != null)
        {
            // Registering the request URI lets the notifyChange calls in insert, update and delete
            // on the same URI refresh this cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        
        return cursor;
    }
    
    @Override
    public int update(Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) throws SQLException
    {
        if (!PermissionUtils.hasPermission(getContext())){
            throw new SecurityException("no permission to access the bookmark!");
        }

        int type = getUriMatcher().match(uri);
        // update_connection reopens the helper through initOpenHelper and returns -1 without
        // touching rows or notifying observers.
        if (type == 3) {
            initOpenHelper();
            return -1;
        }
        
        if(openHelper == null)
        {
            initOpenHelper();
        }

        if (type != 8) {
            SelectionFilter.checkSelection(selection, allowedColumns); 
        }        

        int num = 0;
        SQLiteDatabase db = openHelper.getWritableDatabase();        
        switch(type)
        {
            // bookmarks
            case 1:
            case 2:
            case 9:
            {
                String final_selection = "";
                // Codes 1 and 9 use the selection in parentheses, and code 2 adds AND for the id
                // clause. For example selection folder=1 on bookmark/42 gives ( folder=1 ) AND (
                // _id = 42 ). A null selection for code 1 or 9 leaves an empty clause, which
                // SQLiteDatabase.update treats as no WHERE, so every row is updated.
                if(selection != null)
                {
                    if((type == 1)
                       || (type == 9))
                    {
                        final_selection += ("( " 
                                            + selection 
                                            + " )");
                    }
                    else
                    {
                        final_selection += ("( "
                                            + selection 
                                            + " ) AND ");
                    }                    
                }
                                
                if(type == 2)
                {
                    final_selection += (" ( "
                                        + "_id"
                                        + " = "
                                        + Long.parseLong(uri.getPathSegments().get(1))
                                        + " ) ");
                }
                
                // With empty values no update runs and num stays 0, but codes 1 and 2 still notify
                // observers below.
                if(values.size() > 0)
                {
                    num += db.update("mtt_x86_bookmarks",
                                     values,
                                     final_selection,
                                     selectionArgs);
                }
                break;
            }
            
            case 10:
            {
                // The encoded batch travels under batch_operation_key. num becomes the batch size
                // only when applyBatchOperations commits, and otherwise stays 0.
                ArrayList<BatchOperation> operations = BatchCodec.decode(values.getAsByteArray("batch_operation_key"));
                if(operations != null && applyBatchOperations(operations))
                {
                    num += operations.size();
                }
                
                break;
            }
            
            case 8: {
                try {
                    db.execSQL(selection);
                    num = 0;
                } catch (SQLException e) {
                    throw e;
                }
                break;
            }
            
            default:
            {
                throw new UnsupportedOperationException("Cannot update URI: "
                        + uri);
            }
        }
        
        // Codes 8 and 9 never notify; codes 1, 2 and 10 always do, even when nothing changed or
        // the batch failed.
        if (type != 9
            && type != 8) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        
        return num;
    }    
    
    @Override
    public int delete(Uri uri,
                      String selection,
                      String[] selectionArgs) throws SQLException
    {
        if (!PermissionUtils.hasPermission(getContext())){
            throw new SecurityException("no permission to access the bookmark!");
        }
        
        if(openHelper == null)
        {
            initOpenHelper();
        }
        
        // The same column check as query runs before either the soft or the hard delete.
        SelectionFilter.checkSelection(selection, allowedColumns);        
        
        int num = 0;
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int type = getUriMatcher().match(uri);
        
        switch(type)
        {
            // bookmarks
            case 1:
            case 2:
            case 4:
            {
                String final_selection = "";
                if(selection != null)
                {
                    // The clause is built the same way as in update. Code 4 removes rows
                    // physically using only the caller's selection and adds no deleted=1 condition
                    // itself.
                    if((type == 1)
                       || (type == 4))
                    {
                        final_selection += ("( " + selection + " )");
                    }
                    else
                    {
                        final_selection += ("( " + selection + " ) AND ");
                    }
                }
                
                if(type == 2)
                {
                    final_selection += (" ( "
                                        + "_id"
                                        + " = "
                                        + Long.parseLong(uri.getPathSegments().get(1))
                                        + " ) ");
                }
                
                if(type == 4)
                {
                    num = db.delete("mtt_x86_bookmarks",
                            final_selection,
                            selectionArgs);
                }
                else
                {
                    // Codes 1 and 2 soft-delete by setting deleted to 1. num counts every matched
                    // row, including rows already flagged.
                    ContentValues values = new ContentValues();
                    values.put("deleted", 1);
                    num = db.update("mtt_x86_bookmarks", 
                                    values, 
                                    final_selection,
                                    selectionArgs);
                }
                break;
            }
            
            default:
            {
                throw new UnsupportedOperationException("Cannot delete URI: "
                        + uri);
            }
        }
        
        // Every handled code notifies observers of the request URI, even when num is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        
        return num;
    }
    
    /**
     * Gets the helper from the BaseDatabase singleton and, when the bookmark table is missing,
     * runs createTables. The first data call on a fresh database therefore creates both tables and
     * the root folder row.
     */
    private void initOpenHelper() {
        
        if (openHelper != null) {
            openHelper.close();
        }
        
        try {
            openHelper = BaseDatabase.getInstance(getContext()).getOpenHelper();
        } catch (Exception e) {
        }

            SQLiteDatabase db = null;
            try {
                db = openHelper.getWritableDatabase();
                if (!DBHelper.existTable(db, "mtt_x86_bookmarks")){
                    createTables(db);
                }
            } catch (Exception e) {
                
            } finally{
                if (db != null) {
                    db.close();
                }
            }
    }
    
    /**
     * getAsInteger converts numbers and numeric strings. Absent or unconvertible keys are skipped,
     * so the column keeps its schema default.
     */
    private final static void copyIntegerValue(String key,
                                               ContentValues from_values,
                                               ContentValues to_values)
    {
        Integer i_value = from_values.getAsInteger(key);
        if(i_value != null)
        {
            to_values.put(key, i_value);
        }
    }
    
    /**
     * Same rule as copyIntegerValue, used for the millisecond timestamp in created.
     */
    private final static void copyLongValue(String key,
                                               ContentValues from_values,
                                               ContentValues to_values)
    {
        Long l_value = from_values.getAsLong(key);
        if(l_value != null)
        {
            to_values.put(key, l_value);
        }
    }
    
    /**
     * Null and empty strings are skipped instead of being written.
     */
    private final static void copyStringValue(String key,
                                              ContentValues from_contentvalues,
                                              ContentValues to_values)
    {
        String s_value = from_contentvalues.getAsString(key);
        if(TextUtils.isEmpty(s_value) == false)
        {
            to_values.put(key, s_value);
        }
    }
    
    /**
     * Columns a caller's selection may name. order_index, dirty and ext2 to ext4 are not listed.
     */
    private static final String[] allowedColumnNames = {
        "_id",
        "title",
        "url",
        "parent_uuid",
        "created",
        "uuid",
        "deleted",
        "modified",
        "folder",
        };
    
    private static HashSet<String> allowedColumns = new HashSet<String>();
    /**
     * Runs once at class load; the set is not changed afterwards.
     */
    static
    {
        for(int i = 0; i < allowedColumnNames.length; i++)
        {
            allowedColumns.add(allowedColumnNames[i]);
        }
    }
    
    /**
     * Hashes the seed with ByteUtils.getHashUUID, takes the absolute value and then probes upward
     * until isUUIDExist reports the value free. For example, a hash of -1200 with 1200 and 1201
     * taken gives 1202.
     */
    public static int generateUniqueUuid(final Context context, final String seed) {
        
        int _uuid = Math.abs(ByteUtils.getHashUUID(seed));
        while (BaseDatabase.getInstance(context).isUUIDExist("mtt_x86_bookmarks", _uuid)) {            
            _uuid++;
            continue;
        }
        return _uuid;

    }
    
    /**
     * Returns false instead of throwing when permission is missing or the list is null or empty.
     * Every operation runs in one transaction, so any exception returns false and endTransaction
     * rolls back all earlier steps.
     */
    public boolean applyBatchOperations(ArrayList<BatchOperation> bach_operations)
    {
        //make sure it has permission to write bookmark!
        if (!PermissionUtils.hasPermission(getContext())){
            return false;
        }
        
        if(bach_operations == null || bach_operations.size() <= 0)
        {
            return false;
        }
        
        if(openHelper == null)
        {
            initOpenHelper();
        }
        
        SQLiteDatabase db = null;
        try
        {
            db = openHelper.getWritableDatabase();
            db.beginTransaction();
        
            Iterator<BatchOperation> iterator = bach_operations.iterator();
            while(iterator.hasNext())
            {
                BatchOperation batch_operation =  iterator.next();
                // In types 3 and 2 the operation's statement serves as the WHERE clause of an
                // update, not as a complete SQL statement.
                if(batch_operation.type == 3)
                {
                    ContentValues values = new ContentValues();
                    values.put("deleted", 1);
                    db.update("mtt_x86_bookmarks",
                                      values,
                                      batch_operation.statement,
                                      null);
                }
                else if(batch_operation.type == 1)
                {
                    ContentValues values = BatchCodec.toContentValues(batch_operation);
                    // db.insert returns -1 on a constraint failure instead of throwing, so a
                    // rejected insert does not abort the batch.
                    db.insert("mtt_x86_bookmarks",
                            null,
                            values);
                }
                else if(batch_operation.type == 2)
                {
                    ContentValues values = BatchCodec.toContentValues(batch_operation);
                    db.update("mtt_x86_bookmarks",
                                      values,
                                      batch_operation.statement,
                                      null);
                }
                else if(batch_operation.type == 5)
                {
                    try{
                        db.execSQL(batch_operation.statement);
                    }
                    catch(SQLException e)
                    {
                        
                    }
                }
            }
            // Reached only after every operation ran without a thrown exception, so only then does
            // endTransaction commit.
            db.setTransactionSuccessful();
            
        }
        catch(Exception e)
        {
            return false;
        }
        finally
        {
            if(db != null)
            {
                db.endTransaction();
            }
        }
        return true;
    }
    
    /**
     * Returns null instead of throwing when permission is missing or the file does not exist;
     * otherwise it opens the file read-only, resolving the URI path against the parent of the
     * files directory.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            
            if (!PermissionUtils.hasPermission(getContext())){
                return null;
            }

            String cwd = getContext().getFilesDir().getParent();
            File file_path = new File(cwd);
            String path = uri.getPath();
            
            File file = new File(file_path, path);
            if (file.exists()){
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }

            return null;
    }
}
