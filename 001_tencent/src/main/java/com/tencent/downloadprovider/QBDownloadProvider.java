/*
 * Serves download task rows and per-task speed samples through a content provider in which every
 * data call must carry a single-use token as the second path segment. generateToken hands out a
 * token, and query, insert, update and delete each consume one before they match the URI. Task
 * rows live in two DBHelper databases inside DownloadDbManager. Reads and writes hit tempDb
 * directly, and each write is also queued to a background looper that repeats it on fileDb in the
 * same order. On first use, fileDb's schema is created or extended and its rows are copied into
 * tempDb. Speed samples are kept only in the static map in SpeedRecords.
 */
package com.tencent.downloadprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.base.utils.DownloadUtils;
import com.tencent.mtt.browser.download.LongPair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class QBDownloadProvider extends ContentProvider
{
    
    public static String TAG = "QBDownloadProvider";    
    
    /**
     * Built once, on first use, by getUriMatcher and shared by every instance because the field is
     * static.
     */
    private static UriMatcher uriMatcher = null;    
    
    /**
     * Maps five path shapes to codes: the '*' segment matches any text and is where the caller's
     * token sits, and '#' is a numeric task id. For example, download/123456/7/notify matches
     * TOKEN_ID_FOR_IPC.
     */
    synchronized UriMatcher getUriMatcher()
    {     
        if(uriMatcher == null)
        {
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI("com.tencent.downloadprovider.QBDownloadProvider", "download/*", TOKEN);            
            uriMatcher.addURI("com.tencent.downloadprovider.QBDownloadProvider", "download/*/#", TOKEN_ID);
            uriMatcher.addURI("com.tencent.downloadprovider.QBDownloadProvider", "download/*/#/notify", TOKEN_ID_FOR_IPC);
            uriMatcher.addURI("com.tencent.downloadprovider.QBDownloadProvider", "downloadspeed/*", TOKEN_FOR_SPEED);
            uriMatcher.addURI("com.tencent.downloadprovider.QBDownloadProvider", "downloadspeed/*/#", TOKEN_ID_FOR_SPEED);
        }        
        return uriMatcher;
    }
    
    // 本地下载任务    
    private static final int TOKEN = 1;    
    /**
     * These codes are only compared with the matcher's result, so their values just need to differ
     * from each other and from NO_MATCH.
     */
    private static final int TOKEN_ID = 2;        
    private static final int TOKEN_ID_FOR_IPC = 7;
    
    // 测速管理相关 
    private static final int TOKEN_FOR_SPEED = 5;
    private static final int TOKEN_ID_FOR_SPEED = 6;
    
    /**
     * These base URIs hold no token, and every data call reads path segment 1, so a usable URI
     * needs a token segment from generateToken appended. The service observes downloadUri with
     * descendants, so notifications on token URIs below it reach the service.
     */
    public static final Uri downloadUri = Uri.parse("content://com.tencent.downloadprovider.QBDownloadProvider/download");
    
    public static final Uri downloadSpeedUri = Uri.parse("content://com.tencent.downloadprovider.QBDownloadProvider/downloadspeed");
    

    /**
     * Returns the current nanosecond clock as a string, drawing again while it collides with a
     * token that has not yet been consumed. It records the token so exactly one later call can
     * consume it; tokens that are never consumed stay in the set.
     */
    public static synchronized String generateToken()
    {                    
        String token = System.nanoTime() + "";
        while(tokens.contains(token))
        {
            token = System.nanoTime() + "";
        }               
        tokens.add(token);        
        return token;      
    }  
    
    /**
     * Outstanding tokens, guarded by the QBDownloadProvider class lock both in generateToken
     * (static synchronized) and in consumeToken.
     */
    private static HashSet<String> tokens = new HashSet<String>();
    
    /**
     * Removes the token and returns true only if it was outstanding, so each token works for one
     * call; a replayed or made-up token gives false.
     */
    private boolean consumeToken(String token)
    {
        boolean result = false;
        synchronized (QBDownloadProvider.class)
        {
            if(tokens.contains(token))
            {
                tokens.remove(token);
                result = true;
            }
        }
        return result;
    }
    
    
    /**
     * notify ui change
     */  
    private void notifyChanged(Uri uri)
    {          
        // Observers registered on a parent URI with descendants, such as the service's observer on
        // downloadUri, are told of this change.
        getContext().getContentResolver().notifyChange(uri, null);
    }
    
    @Override
    public boolean onCreate()
    {
        // Nothing is set up here; DownloadDbManager is built on the first data call, through
        // getInstance.
        return false;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The token is read from path segment 1 and consumed before the match is checked. A URI
        // that matches nothing still uses up its token, and a URI with fewer than two segments
        // throws from get(1).
        int match = getUriMatcher().match(uri);        
        String token = uri.getPathSegments().get(1);
        boolean isValid = consumeToken(token);
        if(!isValid)
        {
            return null;
        }                                   
        Cursor c = null;            
        // Only the list URI and a per-task speed URI return data; TOKEN_ID, TOKEN_FOR_SPEED and
        // the notify URI fall to default and return null.
        switch(match)
        {
            case TOKEN:
                try
                {                    
                    // Reads come from tempDb, so a row just written is visible before the
                    // background thread has repeated the write on fileDb. Any failure becomes a
                    // null cursor.
                    c = DownloadDbManager.getInstance(getContext()).queryRows(DownloadDbManager.DOWNLOAD_TABLE, 
                            projection, selection, selectionArgs, sortOrder);                                       
                }
                catch (Exception e)
                {
                    c = null;                    
                }
                break;
                
            case TOKEN_ID_FOR_SPEED:                                 
                // 最新的速度在列表最后
                int taskId = DownloadUtils.getTaskIdFromUri(uri);
                // The task id comes from the URI through DownloadUtils. The cursor holds one row,
                // or none if no sample list exists for that id.
                c = SpeedRecords.buildCursor(taskId);                                
                break;
                
            default:
                break;
        }
        return c;
    }

    @Override
    public String getType(Uri uri)
    {
        // Needs no token, unlike the data calls. The notify URI is not listed, so it throws like
        // an unknown URI.
        int match = getUriMatcher().match(uri);
                    
        switch (match)
        {
            case TOKEN:
                return "vnd.android.cursor.dir/download";        
            case TOKEN_ID:
                return "vnd.android.cursor.item/download";
                
            case TOKEN_FOR_SPEED:
                return "vnd.android.cursor.dir/downloadspeed"; 
                
            case TOKEN_ID_FOR_SPEED:
                return "vnd.android.cursor.item/downloadspeed"; 
                
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        Uri result = null;
        int match = getUriMatcher().match(uri);        
        String token = uri.getPathSegments().get(1);
        boolean isValid = consumeToken(token);
        if(!isValid)
        {
            return null;
        }        
        
        // Validate the requested uri
        switch (match)
        {
            // Both the list and item URIs insert. Any id in the URI is ignored, since insertRow
            // picks the next id itself and writes it into values.
            case TOKEN:
            case TOKEN_ID:    
                
                int id = DownloadDbManager.getInstance(getContext()).insertRow(values);                                                    
                // Notifies the token URI the caller used; the service's observer on downloadUri
                // sees this and schedules downloads.
                notifyChanged(uri);
                // Creates an empty speed list so later speed reads for this task get a row. If
                // values was null, insertRow returned -1, and a list and URI for id -1 are still
                // made.
                SpeedRecords.ensureList(id);
                // The returned URI is downloadUri plus the id, with no token segment, e.g.
                // .../download/42.
                result = ContentUris.withAppendedId(downloadUri, id);
                break;                   
                
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }        
        return result;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
    {
        // Opens a transaction on tempDb and queues one for fileDb. super.applyBatch runs each
        // operation through insert, update or delete, and each of those needs its own fresh token
        // in its URI.
        DownloadDbManager.getInstance(getContext()).beginTransaction();
        try
        {
            return super.applyBatch(operations);
        } 
        finally
        {
            // Sits in finally so both transactions are closed even if an operation throws. The end
            // message is queued behind every file write of the batch, so those writes run inside
            // the file transaction.
            DownloadDbManager.getInstance(getContext()).endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs)
    {        
        // -1 is returned for a bad token, an unmatched URI or any failure, and also after a speed
        // clear succeeds.
        int result = -1;         
        int match = getUriMatcher().match(uri);
        String token = uri.getPathSegments().get(1);
        boolean isValid = consumeToken(token);
        if(!isValid)
        {
            return result;
        }        
        switch(match)
        {
            case TOKEN_ID:
                int id = -1;
                try
                {                    
                    // The row id comes from whereArgs[0], not from the URI, and the where string
                    // is ignored. Null or non-numeric args land in the catch and give -1.
                    id = Integer.parseInt(whereArgs[0]);
                    result = DownloadDbManager.getInstance(getContext()).deleteRow(id);
                    // Drops the task's speed list entirely, unlike clearRecords, which keeps an
                    // empty list.
                    SpeedRecords.removeRecords(id);
                }
                catch(Exception e)
                {
                    result = -1;
                    
                } 
                break;
                
            case TOKEN_ID_FOR_SPEED:                                 
                int taskId = DownloadUtils.getTaskIdFromUri(uri);
                // Empties the samples but keeps the list, so a later query still gets a row that
                // holds only the task id.
                SpeedRecords.clearRecords(taskId);                                
                break;
                
            default:
                break;                
        }    
        return result;
    }    

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
        // The result is 0 for a failed row update or for any speed update, and -1 only for a bad
        // token.
        int result = 0;
        boolean needNotify = false;
        int match = getUriMatcher().match(uri);
        String token = uri.getPathSegments().get(1);
        boolean isValid = consumeToken(token);
        if(!isValid)
        {
            return -1;
        }        
        switch(match)
        {
            // The target row id is read from the 'id' key in values, not from the URI; if that key
            // is missing, unboxing null throws and 0 is returned. These two paths do not notify
            // observers.
            case TOKEN_ID:
            case TOKEN:
                try
                {                    
                    result = DownloadDbManager.getInstance(getContext()).updateRow(values, values.getAsInteger("id"));
                }
                catch(Exception e)
                {
                    return 0;                                       
                } 
                break;
                
            case TOKEN_ID_FOR_IPC:
                try
                {                    
                    // Same write as above, but this path sets needNotify, so observers hear of it
                    // after the switch.
                    result = DownloadDbManager.getInstance(getContext()).updateRow(values, values.getAsInteger("id"));
                    needNotify = true;
                }
                catch(Exception e)
                {
                    return 0;                                       
                } 
                break;
                
            case TOKEN_ID_FOR_SPEED:                                 
                // 最新的速度在列表最后
                int taskId = DownloadUtils.getTaskIdFromUri(uri);
                // values must hold 'datasize'. The sample's time is taken when SpeedRecords stores
                // it.
                long dataSize = values.getAsLong("datasize");
                
                SpeedRecords.addRecord(taskId, dataSize);   
                break;
                
                
            default:
                break;                
        }
        if(needNotify)
        {
            notifyChanged(uri);
        }
        return result;
    }
     
    
    /**
     * Keeps the download table in two databases. tempDb answers every read and takes each write at
     * once, while fileDb, read only at start-up, receives the same writes later through messages
     * handled on one background thread. That thread handles messages in the order they were sent,
     * so fileDb sees inserts, updates, deletes and transaction bounds in the callers' order.
     */
    private static class DownloadDbManager
    {
        private static final String DOWNLOAD_TABLE = "download";
        
        /**
         * The single instance, built by getInstance under the class lock; the Context from that
         * first call is the one used to open both databases.
         */
        private static DownloadDbManager instance = null;
        
        private DBHelper tempDb;
        private DBHelper fileDb;        
        
        /**
         * Highest id handed out so far; 0 means it has not yet been read from tempDb (see nextId).
         */
        private int maxId = 0;
        
        /**
         * Bound to the WriteToFileDbThread looper; every fileDb write after start-up goes through
         * it.
         */
        private Handler writeHandler;
        
        /**
         * Values of Message.what, matched in callback.
         */
        private static final int WRITE_COMMAND_INSERT = 0;
        private static final int WRITE_COMMAND_DELETE = 1;
        private static final int WRITE_COMMAND_UPDTAE = 2;
        private static final int WRITE_COMMAND_BEGIN_TRANSACTION = 3;
        private static final int WRITE_COMMAND_END_TRANSACTIION = 4;
        
        private DownloadDbManager(Context context)
        {        
            long begin = System.currentTimeMillis();                    
            fileDb = new DBHelper(context, "download_database", 1);
            tempDb = new DBHelper(context, "", 1);
            
            // Runs on the calling thread before the write thread exists, so the schema work and
            // the copy into tempDb finish before any queued write can start.
            createOrUpgradeTables();
            
            long end = System.currentTimeMillis();
            
            HandlerThread thread = new HandlerThread("WriteToFileDbThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            
            // callback is a field initializer, so it is already set when the constructor body
            // reaches this line.
            writeHandler = new Handler(thread.getLooper(), callback);               
        } 
        
        public static synchronized DownloadDbManager getInstance(Context context)
        {            
            if(instance == null)
            {
                instance = new DownloadDbManager(context);
            }
            return instance;
        }
        
        /**
         * Copies every fileDb row into tempDb inside one tempDb transaction, converting each row
         * through DownloadUtils.cursorToContentValues. A failure stops the copy where it is and is
         * not reported.
         */
        private void copyToMemory()
        {
            Cursor c = null;
            try
            {
                c = queryAll();
                if(c != null)
                {                                                                                 
                    // The transaction is begun only when a cursor came back, but the finally block
                    // ends it either way, inside its own try.
                    tempDb.beginTransaction();
                    
                    while(c.moveToNext())
                    {                
                        ContentValues values = DownloadUtils.cursorToContentValues(c); 
                        tempDb.insert(DownloadDbManager.DOWNLOAD_TABLE, values);                    
                    }                                        
                }
            }
            catch(Exception e)
            {
                
            }
            finally
            {
                if(c != null)
                {
                    c.close();
                }
                
                try
                {
                
                    tempDb.endTransaction();                    
                    
                } 
                catch (Exception e)
                {
                    
                }
            }    
        }           
        
        /**
         * Runs once, from the constructor. It either creates the full table on fileDb or, when the
         * table exists, tries to add each of twelve newer columns; it then makes the same table on
         * tempDb and fills it.
         */
        private synchronized void createOrUpgradeTables()
        {    
            boolean dbExists = false;
            try
            {
                // If the check throws, the table is treated as missing and CREATE ... IF NOT
                // EXISTS runs, which does nothing when the table is in fact there.
                dbExists = fileDb.exist(DownloadDbManager.DOWNLOAD_TABLE);
            }
            catch (Exception e1)
            {
                dbExists = false;
            }
            
            if(!dbExists)
            {
                try
                {
                    String fileDownloadSQL = "CREATE TABLE IF NOT EXISTS download (id INTEGER PRIMARY KEY, url TEXT, filename TEXT, filefolderpath TEXT, totalsize LONG, downloadsize LONG, downloadedsize LONG, status BYTE, supportresume INTEGER, createdate INTEGER, donedate INTEGER, referer TEXT DEFAULT '', flag INTEGER DEFAULT 0,costtime INTEGER, etag TEXT, threadnum INTEGER DEFAULT 0,annotation TEXT, annotationext TEXT, extend_1 INTEGER DEFAULT 0,  extend_2 INTEGER DEFAULT 0,  extend_3 INTEGER DEFAULT 0,  extend_4 INTEGER DEFAULT 0,  extend_5 INTEGER DEFAULT 0,  extend_6 INTEGER DEFAULT 0,  versionname INTEGER DEFAULT 0,  extend_7 INTEGER DEFAULT 0,  extend_8 INTEGER DEFAULT 0,  extend_9 INTEGER DEFAULT 0, startpos1 INTEGER DEFAULT 0,  endpos1 INTEGER DEFAULT -1,  writepos1 INTEGER DEFAULT 0,  startpos2 INTEGER DEFAULT 0,  endpos2 INTEGER DEFAULT -1,  writepos2 INTEGER DEFAULT 0,  startpos3 INTEGER DEFAULT 0,  endpos3 INTEGER DEFAULT -1,  writepos3 INTEGER DEFAULT 0,ext_flag  LONG DEFAULT 0,download_operations  TEXT );";                
                                      
                    fileDb.execSQL(fileDownloadSQL);
                } 
                catch (Exception e)
                {
                    
                }
            }
            else
            {
                // 升级DB，增加新字段  
                
                try 
                {
                    // Each ALTER sits in its own try because SQLite rejects adding a column that
                    // already exists. The failure is swallowed so the remaining columns are still
                    // tried. A new column needs an ALTER here and an entry in both CREATE
                    // statements.
                    String fileDownloadSQL1 = "ALTER TABLE download add startpos1 INTEGER DEFAULT 0;" ;
                    
                    fileDb.execSQL(fileDownloadSQL1);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL2 = "ALTER TABLE download add endpos1 INTEGER DEFAULT -1;" ;
                    
                    fileDb.execSQL(fileDownloadSQL2);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL3 = "ALTER TABLE download add writepos1 INTEGER DEFAULT 0;" ;
                    
                    fileDb.execSQL(fileDownloadSQL3);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL4 = "ALTER TABLE download add startpos2 INTEGER DEFAULT 0;" ;
                    
                    fileDb.execSQL(fileDownloadSQL4);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL5 = "ALTER TABLE download add endpos2 INTEGER DEFAULT -1;" ;
                    
                    fileDb.execSQL(fileDownloadSQL5);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL6 = "ALTER TABLE download add writepos2 INTEGER DEFAULT 0;" ;
                    
                    fileDb.execSQL(fileDownloadSQL6);
                } 
                catch (Exception e) 
                {
                                        
                }
                
                try 
                {
                    String fileDownloadSQL7 = "ALTER TABLE download add startpos3 INTEGER DEFAULT 0;" ;
                    
                    fileDb.execSQL(fileDownloadSQL7);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL8 = "ALTER TABLE download add endpos3 INTEGER DEFAULT -1;" ;
                    
                    fileDb.execSQL(fileDownloadSQL8);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL9 = "ALTER TABLE download add writepos3 INTEGER DEFAULT 0;" ;
                    
                    fileDb.execSQL(fileDownloadSQL9);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL10 = "ALTER TABLE download add downloadedsize INTEGER DEFAULT 0;" ;
                    
                    fileDb.execSQL(fileDownloadSQL10);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL11 = "ALTER TABLE download add ext_flag LONG DEFAULT 0;" ;
                    
                    fileDb.execSQL(fileDownloadSQL11);
                } 
                catch (Exception e) 
                {
                    
                }
                
                try 
                {
                    String fileDownloadSQL12 = "ALTER TABLE download add download_operations TEXT;" ;
                    
                    fileDb.execSQL(fileDownloadSQL12);
                } 
                catch (Exception e) 
                {
                    
                }
            }                
            
            // 调整缓冲区大小 
             
            try
            {
                // Asks SQLite for a larger default page cache on fileDb; a failure is ignored.
                String tuneBuffer = "PRAGMA default_cache_size=4096;";  
                fileDb.execSQL(tuneBuffer);
            }
            catch(Exception e)
            {
                
            }
            
            try
            {
               // Uses the same column list as the fileDb CREATE, so rows copied from fileDb fit.
               String tableSQL = "CREATE TABLE IF NOT EXISTS download (id INTEGER PRIMARY KEY, url TEXT, filename TEXT, filefolderpath TEXT, totalsize LONG, downloadsize LONG, downloadedsize LONG, status BYTE, supportresume INTEGER, createdate INTEGER, donedate INTEGER, referer TEXT DEFAULT '', flag INTEGER DEFAULT 0,costtime INTEGER, etag TEXT, threadnum INTEGER DEFAULT 0,annotation TEXT, annotationext TEXT, extend_1 INTEGER DEFAULT 0,  extend_2 INTEGER DEFAULT 0,  extend_3 INTEGER DEFAULT 0,  extend_4 INTEGER DEFAULT 0,  extend_5 INTEGER DEFAULT 0,  extend_6 INTEGER DEFAULT 0,  versionname INTEGER DEFAULT 0,  extend_7 INTEGER DEFAULT 0,  extend_8 INTEGER DEFAULT 0,  extend_9 INTEGER DEFAULT 0, startpos1 INTEGER DEFAULT 0,  endpos1 INTEGER DEFAULT -1,  writepos1 INTEGER DEFAULT 0,  startpos2 INTEGER DEFAULT 0,  endpos2 INTEGER DEFAULT -1,  writepos2 INTEGER DEFAULT 0,  startpos3 INTEGER DEFAULT 0,  endpos3 INTEGER DEFAULT -1,  writepos3 INTEGER DEFAULT 0,ext_flag  LONG DEFAULT 0,download_operations  TEXT );";
                tempDb.execSQL(tableSQL);         
                
                // 缓冲池 
                tempDb.execSQL("PRAGMA default_cache_size=4096;");
            }
            catch(Exception e)
            {
                
            }            
            
            // tempDb's table must exist before the copy, which is why this step comes last.
            copyToMemory();
        }
             
        

        /**
         * Runs only on the write thread. Each exception is swallowed, so a failed fileDb write is
         * dropped with no retry and no effect on tempDb. Returning true marks the message as
         * handled.
         */
        private Handler.Callback callback = new Handler.Callback(){

            @Override
            public boolean handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    case WRITE_COMMAND_INSERT:
                        try
                        {
                            ContentValues values = (ContentValues)(msg.obj);
                            // msg.obj is the same ContentValues object the caller passed to
                            // insertRow or updateRow. Changing it after the call can change what
                            // reaches fileDb.
                            fileDb.insert(DOWNLOAD_TABLE, values);
                        } 
                        catch (Exception e)
                        {
                        }
                        
                        break;
                        
                    case WRITE_COMMAND_DELETE:
                        try
                        {
                            // arg1 carries the row id for delete and update.
                            int id = msg.arg1;
                            fileDb.delete(DOWNLOAD_TABLE, "id=?", new String[]{id+""});                        
                        } 
                        catch (Exception e)
                        {
                            
                        }
                        
                        break;
                        
                    case WRITE_COMMAND_UPDTAE:
                        try
                        {
                            int id = msg.arg1;
                            ContentValues values = (ContentValues)(msg.obj);
                            fileDb.update(DOWNLOAD_TABLE, values, "id=?", new String[]{id+""});                        
                        } 
                        catch (Exception e)
                        {
                            
                        }
                        
                        break;
                        
                    case WRITE_COMMAND_BEGIN_TRANSACTION:
                        try
                        {
                            fileDb.beginTransaction();                            
                        } 
                        catch (Exception e)
                        {
                            
                        }
                        
                        break;
                        
                    case WRITE_COMMAND_END_TRANSACTIION:
                        try
                        {
                            fileDb.endTransaction();                            
                        } 
                        catch (Exception e)
                        {
                            
                        }
                        
                        break;
                }
                
                return true;
            }
        };
        
        /**
         * tempDb's transaction ends now; fileDb's ends when the write thread reaches this message,
         * after all writes queued earlier. If tempDb throws, no message is sent.
         */
        public void endTransaction()
        {
            try
            {
                tempDb.endTransaction();
                
                Message msg = new Message();
                msg.what = WRITE_COMMAND_END_TRANSACTIION;
                writeHandler.sendMessage(msg);
                
            } 
            catch (Exception e)
            {
                
            }
        }
        
        /**
         * Pairs with endTransaction. The begin message is queued before any write made after this
         * call.
         */
        public void beginTransaction()
        {
            try
            {
                tempDb.beginTransaction();                
                
                Message msg = new Message();
                msg.what = WRITE_COMMAND_BEGIN_TRANSACTION;
                writeHandler.sendMessage(msg);
                
            } 
            catch (Exception e)
            {
                
            }
        }
        
        /**
         * Writes the new id into the caller's own values, inserts into tempDb, then queues that
         * same object for fileDb. Null values return -1 without taking an id. The id is returned
         * even if the tempDb insert throws, and in that case nothing is queued.
         */
        public int insertRow(ContentValues initialValues)
        {      
            int newId = -1;
            if(initialValues == null)
            {
                return newId;
            }
            
            newId = nextId();
            
            try
            {
                initialValues.put("id", newId);
                
                tempDb.insert(DownloadDbManager.DOWNLOAD_TABLE, initialValues);           
                
                Message msg = new Message();
                msg.what = WRITE_COMMAND_INSERT;
                msg.obj = initialValues;
                writeHandler.sendMessage(msg);
                
            } 
            catch (Exception e)
            {
                
            }                  
            
            return newId;
        }    
        
        /**
         * Synchronized so concurrent inserts never share an id. The first call reads MAX(id) from
         * tempDb; after that, ids come from the counter alone. For example, rows up to 41 give
         * maxId 41, so calls return 42, 43 and so on. If nothing is read, maxId stays 0 and the
         * first id is 1.
         */
        private synchronized int nextId()
        {
            int nextId = 0;
            if(maxId == 0)
            {
                Cursor cursorMax = null;
                try
                {
                    cursorMax = tempDb.query("SELECT MAX(id) FROM download;");
                    if(cursorMax != null && cursorMax.moveToFirst())
                    {
                        nextId = cursorMax.getInt(0);
                        maxId = nextId;                        
                    }  
                } 
                catch (Exception e)
                {
                    
                }
                finally
                {
                    if(cursorMax != null)
                    {
                        cursorMax.close();
                        cursorMax = null;
                    }
                }
            }            
            // Once maxId is non-zero it only grows, so deleting the highest row does not lead to
            // its id being given out again while the process lives.
            maxId++;            
            return maxId;
        }
        
        /**
         * Returns 0 for null values, -1 if the tempDb update throws, and otherwise tempDb's count.
         * The file update is queued with the same values object, and only after tempDb returned.
         */
        private int updateRow(ContentValues values, int id)
        {
            int result = 0;
            if(values != null)
            {
                try
                {      
                    result = -1;
                    result = tempDb.update(DOWNLOAD_TABLE, values, "id=?", new String[]{id+""});                    
                    
                    Message msg = new Message();
                    msg.what = WRITE_COMMAND_UPDTAE;
                    msg.arg1 = id;
                    msg.obj = values;
                    writeHandler.sendMessage(msg);   
                                      
                } 
                catch (Exception e)
                {
                }
            }        
            return result;
        }
        
        /**
         * Returns tempDb's count, or -1 if it throws, in which case no delete is queued for
         * fileDb.
         */
        public int deleteRow(int downloadId)
        {
            int result = -1;
            
            try
            {      
                result = tempDb.delete(DOWNLOAD_TABLE, "id=?", new String[]{downloadId+""});    
                
                Message msg = new Message();
                msg.what = WRITE_COMMAND_DELETE;
                msg.arg1 = downloadId;
                writeHandler.sendMessage(msg);                  
                
            } 
            catch (Exception e)
            {
            }            
            
            return result;
        }
        
        /**
         * The first argument is the table name. Reads go to tempDb only.
         */
        public Cursor queryRows(String sql, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) throws Exception
        {          
            return tempDb.query(sql, projection, selection, selectionArgs, sortOrder);
        }
        
        /**
         * The only read of fileDb, used by copyToMemory at start-up.
         */
        public Cursor queryAll() throws Exception
        {
            // 所有数据都查询出来      
            return fileDb.query(DOWNLOAD_TABLE, null, null);      
        }
    }
    
    // 速度测试相关 
    
    public static class SpeedRecords
    {
        /**
         * Per-task speed samples, oldest first; each is a pair of data size and the time it was
         * stored, in milliseconds. They are held only in memory, so they are lost when the process
         * ends. The map is concurrent, and each list is locked on itself while it is read or
         * changed.
         */
        private static ConcurrentHashMap<Integer, LinkedList<LongPair>> records = new ConcurrentHashMap<Integer, LinkedList<LongPair>>();
        
        private static void ensureList(int taskId)
        {
            // A check followed by a put. addRecord calls this, so a speed update works for a task
            // that was never inserted.
            if(!records.containsKey(taskId))
            {
                LinkedList<LongPair> list = new LinkedList<LongPair>();
                records.put(taskId, list);
            }
        }
        
        public static void clearRecords(int taskId)
        {
            List<LongPair> list = records.get(taskId);
           
            if(list != null)
            {
                synchronized (list)
                {
                    if(list != null)
                    {
                        list.clear();
                    }
                }
            }            
        }
        
        private static void removeRecords(int taskId)
        {
            records.remove(taskId);
        }   
        
        /**
         * Builds a cursor with one row for the task: its id, then up to three size/time pairs from
         * the head of the list, with null for missing pairs. No list gives a cursor with no rows.
         * For example, samples (100,t1) and (250,t2) give the row taskId,100,t1,250,t2,null,null.
         */
        private static Cursor buildCursor(int taskId)
        {        
            final String[] _columns = new String[] { "taskid", "datasize1", "receivetime1", "datasize2", "receivetime2", "datasize3",
                    "receivetime3" };
            
         // The result Cursor
            MatrixCursor result = new MatrixCursor(_columns);  
            LinkedList<LongPair> list = records.get(taskId);
            
            if(list != null)
            {
                synchronized (list)
                {
                    Object[] object = new Object[7];
                    
                    object[0] = taskId;
    
                    if(list != null)
                    {
                        // The list can hold four samples (see addRecord). The cursor reads only
                        // indexes 0 to 2, so when there are four the newest is not included.
                        if(list.size() > 0 && list.get(0) != null)
                        {
                            object[1] = list.get(0).first;
                            object[2] = list.get(0).second;
                        }
    
                        if(list.size() > 1 && list.get(1) != null)
                        {                    
                            object[3] = list.get(1).first;
                            object[4] = list.get(1).second;
                        }
    
                        if(list.size() > 2 && list.get(2) != null)
                        {            
                            object[5] = list.get(2).first;
                            object[6] = list.get(2).second;
                        }
                    }
    
                    result.addRow(object);
                }
            }            
             
            return result;
        }
        
        private static void addRecord(int taskId, long dataSize)
        {
            ensureList(taskId);
            LinkedList<LongPair> list = records.get(taskId);
            
            if(list != null)
            {
                synchronized (list)
                {
                    // Drops the oldest sample once more than three are held, then appends. The
                    // list grows to four and stays there: at size 4, poll leaves 3 and offer makes
                    // 4 again.
                    if(list.size() > 3)
                    {            
                        list.poll();
                    }

                    list.offer(new LongPair(dataSize, System.currentTimeMillis()));
                }
            }            
        }        
    }    
}
