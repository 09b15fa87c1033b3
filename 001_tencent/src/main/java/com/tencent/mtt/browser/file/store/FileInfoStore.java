/*
 * Keeps a SQLite index of the files and folders under one storage root. Each entry is one row,
 * linked to the row of its folder through PARENT_ID, and row 0 is a root placeholder. Rows of type
 * 9 are read back as folders. Public write methods, including the setup in open, post a Runnable
 * to one lazily started HandlerThread, so writes run one at a time in the order they were posted.
 * Reads query directly on the caller's thread through whatever dbHelper is current. While dbHelper
 * is null, reads return empty or default results and writes are skipped; waitForPendingWrites lets
 * a caller block until its earlier writes have run.
 */
package com.tencent.mtt.browser.file.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.base.utils.StorageUtils;
import com.tencent.mtt.x86.MttApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileInfoStore {

    private static final String FILE_TABLE = "file_information";

    private static final String FILE_ID = "FILE_ID";
    private static final String FILE_PATH = "FILE_PATH";
    private static final String FILE_NAME = "FILE_NAME";
    /**
     * Integer type code per row. Values the code treats specially are 9 (folder rows), -1 (the
     * root row), and in the query methods 10, 12 and 8 as selectors rather than stored codes.
     */
    private static final String FILE_TYPE = "FILE_TYPE";
    private static final String FILE_SIZE = "SIZE";
    private static final String PARENT_ID = "PARENT_ID";
    private static final String MODIFIED_DATE = "MODIFIED_DATE";
    private static final String MIME_TYPE = "MIME_TYPE";
    private static final String TITLE = "TITLE";
    private static final String THUMBNAIL_PATH = "THUMBNAIL_PATH";
    private static final String IMG_WIDTH = "IMG_WIDTH";
    private static final String IMG_HEIGHT = "IMG_HEIGHT";
    private static final String EXT2 = "EXT2";
    private static final String EXT1 = "EXT1";

    /**
     * Per-row integer that getEntriesByFlag selects folder rows by; clearFlag, clearFlags and the
     * clearFlagRange step of insertEntries reset it to 0.
     */
    private static final String FLAG = "FLAG";

    /**
     * FILE_ID is an INTEGER PRIMARY KEY, so SQLite makes it the rowid alias. Because
     * toContentValues always supplies FILE_ID, rows keep the ids the caller assigned, and
     * inserting an id that already exists fails.
     */
    private static final String CREATE_SQL = new StringBuilder()
            .append("CREATE TABLE ").append(FILE_TABLE).append(" ( ")
            .append(FILE_ID).append(" INTEGER PRIMARY KEY, ")
            .append(FILE_PATH).append(" TEXT, ")
            .append(FILE_NAME).append(" TEXT, ")
            .append(FILE_TYPE).append(" INTEGER DEFAULT 0, ")
            .append(FILE_SIZE).append(" BIGINTEGER, ")
            .append(PARENT_ID).append(" INTEGER, ")
            .append(MODIFIED_DATE).append(" BIGINTEGER DEFAULT 0, ")
            .append(MIME_TYPE).append(" TEXT, ")
            .append(TITLE).append(" TEXT, ")
            .append(THUMBNAIL_PATH).append(" TEXT, ")
            .append(IMG_WIDTH).append(" INTEGER DEFAULT 0, ")
            .append(IMG_HEIGHT).append(" INTEGER DEFAULT 0, ")
            .append(FLAG).append(" INTEGER, ")
            .append(EXT2).append(" TEXT, ")
            .append(EXT1).append(" TEXT);").toString();


    /**
     * Null until the setup posted by open has created the table and published the helper. Reads on
     * caller threads check it on each call, so they see null during setup, after a failed setup
     * and after reopenIfMissing has cleared it.
     */
    DBHelper dbHelper = null;
    /**
     * Assigned on the writer thread inside open. reopenIfMissing checks it to detect a database
     * file that has disappeared.
     */
    public File dbFile = null;

    /**
     * Created on the first postWrite and cleared by close; the handler wraps its looper, and both
     * are rebuilt by the next postWrite after close.
     */
    HandlerThread handlerThread = null;
    Handler handler = null;

    /**
     * Only its name is used, both in the database file name and in the writer thread's name, so
     * two stores whose directories share a name share one database file.
     */
    public File baseDir;

    /**
     * Returns before the database exists, because open only queues the setup; isOpen stays false
     * until that task has run.
     */
    public FileInfoStore(File baseDir) {
        this.baseDir = baseDir;
        open();
    }

    /**
     * Builds the helper on the writer thread. It publishes dbHelper only after the table exists,
     * and closes the helper if table creation fails, so readers never get a helper without its
     * table.
     */
    public void open(){
        postWrite(new Runnable() {

            @Override
            public void run() {
                DBHelper db = null;
                try {
                    // Without external storage the task ends here with dbHelper still null, which
                    // turns every later read into its default result and every write into a no-op.
                    File sdcard = StorageUtils.getSdcardDir();
                    if (sdcard == null)
                        return;

                    StringBuilder dbPath = new StringBuilder();
                    dbPath.append(sdcard.getAbsolutePath()).append(File.separator).append(".databases");
                    // For a baseDir named Download the result is
                    // <sdcard>/.databases/Download_filestore.db.
                    dbPath.append(File.separator).append(baseDir.getName()).append("_").append("filestore.db");
                    dbFile = new File(dbPath.toString());

                    db = new DBHelper(MttApplication.sContext, dbFile, 5308) {
                        
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            try {
                                if (exist(FILE_TABLE)) {
                                    execSQL("DROP TABLE " + FILE_TABLE + ";");
                                }
                            } catch (Exception e) {
                            }
                        }                        
                    };

                    try {
                        // On a fresh table, insert the root row first: id 0, path separator, type
                        // -1. Children of top-level folders can then point at PARENT_ID 0.
                        if (!db.exist(FILE_TABLE)) {
                            db.execSQL(CREATE_SQL);
                            FileDetail root = new FileDetail();
                            root.id = 0;
                            root.path = File.separator;
                            root.type = -1;
                            // The helper is passed in explicitly because dbHelper is still null at
                            // this point and is assigned only on the next line.
                            insertEntry(db, root);
                        }
                        dbHelper = db;
                        return;
                    } catch (Exception e) {
                    }

                } catch (Exception e) {
                    // Clearing db skips the closeConnection below, since a helper whose
                    // constructor threw is not kept.
                    db = null;
                }
                // setup failed: release the half-opened helper
                if (db != null) {
                    db.closeConnection();
                }
            }
        });
    }

    /**
     * Returns the first row whose FILE_PATH equals path, or null when there is no match, no
     * helper, or the query fails. A null path becomes the text "null" through String.valueOf.
     */
    public FileDetail findByPath(String path) {
        FileDetail entry = null;
        if (dbHelper != null) {
            Cursor cursor = null;
            StringBuilder whereClause = new StringBuilder();
            // Single quotes are doubled so the path stays one SQL string literal: it's.txt becomes
            // FILE_PATH='it''s.txt'.
            whereClause.append(FILE_PATH).append("=").append("'").append(String.valueOf(path).replace("'", "''")).append("'");
            try {
                cursor = dbHelper.query(FILE_TABLE, whereClause.toString());
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int nFileID = cursor.getColumnIndexOrThrow(FILE_ID);
                        int nFilePath = cursor.getColumnIndexOrThrow(FILE_PATH);
                        int nFileName = cursor.getColumnIndexOrThrow(FILE_NAME);
                        int nFIleType = cursor.getColumnIndexOrThrow(FILE_TYPE);
                        int nSize = cursor.getColumnIndexOrThrow(FILE_SIZE);
                        int nParentId = cursor.getColumnIndexOrThrow(PARENT_ID);
                        int nModifiedDate = cursor.getColumnIndexOrThrow(MODIFIED_DATE);
                        int nMimeType = cursor.getColumnIndexOrThrow(MIME_TYPE);
                        int nTitle = cursor.getColumnIndexOrThrow(TITLE);
                        int nThumbPath = cursor.getColumnIndexOrThrow(THUMBNAIL_PATH);
                        int nFlag = cursor.getColumnIndexOrThrow(FLAG);
                        int nImgWidth = cursor.getColumnIndexOrThrow(IMG_WIDTH);
                        int nImgHeight = cursor.getColumnIndexOrThrow(IMG_HEIGHT);
                        int nExt2 = cursor.getColumnIndexOrThrow(EXT2);
                        int nExt1 = cursor.getColumnIndexOrThrow(EXT1);

                        entry = new FileDetail();
                        entry.id = cursor.getInt(nFileID);
                        entry.path = cursor.getString(nFilePath);
                        entry.fileName = cursor.getString(nFileName);
                        entry.type = (byte) cursor.getInt(nFIleType);
                        entry.size = cursor.getLong(nSize);
                        entry.parentId = cursor.getInt(nParentId);
                        entry.modifiedDate = cursor.getLong(nModifiedDate);
                        entry.mimeType = cursor.getString(nMimeType);
                        entry.title = cursor.getString(nTitle);
                        entry.thumbnailPath = cursor.getString(nThumbPath);
                        entry.flag = cursor.getInt(nFlag);
                        entry.imageWidth = cursor.getInt(nImgWidth);
                        entry.imageHeight = cursor.getInt(nImgHeight);
                        entry.extra2 = cursor.getString(nExt2);
                        entry.extra1 = cursor.getString(nExt1);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return entry;
    }

    /**
     * Returns brief folder rows (type 9) whose FLAG equals flag, in ascending FILE_ID order. Only
     * id, path, modified date and parent id are loaded.
     */
    public ArrayList<FileEntry> getEntriesByFlag(int flag) {
        Cursor cursor = null;
        ArrayList<FileEntry> list = new ArrayList<FileEntry>();
        if (dbHelper != null) {
            StringBuilder builder = new StringBuilder();
            // The quoted numbers are compared against INTEGER columns, whose affinity makes SQLite
            // convert the text to a number, so '9' matches stored 9.
            builder.append(FILE_TYPE).append("=").append("'").append(9).append("'");
            builder.append(" AND ").append(FLAG).append("=").append("'").append(flag).append("'");

            try {
                cursor = dbHelper.query(FILE_TABLE, new String[] {
                        FILE_ID, FILE_PATH, MODIFIED_DATE, PARENT_ID }, builder.toString(), null, FILE_ID + " ASC");
                readBriefEntries(cursor, list);

            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Passing 10 removes the type filter, and Integer.MAX_VALUE as the limit returns every direct
     * child.
     */
    public ArrayList<FileDetail> getChildren(int parent) {
        return queryChildren(parent, (byte) 10, Integer.MAX_VALUE);
    }

    /**
     * Returns up to limit rows whose PARENT_ID equals parent, newest MODIFIED_DATE first, fully
     * loaded. Unlike readEntries, it keeps the root row if it matches.
     */
    public ArrayList<FileDetail> queryChildren(int parent, byte type, int limit) {
        ArrayList<FileDetail> entries = new ArrayList<FileDetail>();
        if (dbHelper != null) {
            Cursor cursor = null;
            StringBuilder builder = new StringBuilder();
            builder.append(PARENT_ID).append("=").append("'").append(parent).append("'");
            // 10 means any type
            if (type != 10) {
                builder.append(" AND ").append(FILE_TYPE).append("=").append("'").append(type).append("'");
            }
            try {
                cursor = dbHelper.query(false, FILE_TABLE, builder.toString(), null, null, MODIFIED_DATE + " DESC",
                        limit + "");
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        int nFileID = cursor.getColumnIndexOrThrow(FILE_ID);
                        int nFilePath = cursor.getColumnIndexOrThrow(FILE_PATH);
                        int nFileName = cursor.getColumnIndexOrThrow(FILE_NAME);
                        int nFIleType = cursor.getColumnIndexOrThrow(FILE_TYPE);
                        int nSize = cursor.getColumnIndexOrThrow(FILE_SIZE);
                        int nParentId = cursor.getColumnIndexOrThrow(PARENT_ID);
                        int nModifiedDate = cursor.getColumnIndexOrThrow(MODIFIED_DATE);
                        int nMimeType = cursor.getColumnIndexOrThrow(MIME_TYPE);
                        int nTitle = cursor.getColumnIndexOrThrow(TITLE);
                        int nThumbPath = cursor.getColumnIndexOrThrow(THUMBNAIL_PATH);
                        int nFlag = cursor.getColumnIndexOrThrow(FLAG);
                        int nImgWidth = cursor.getColumnIndexOrThrow(IMG_WIDTH);
                        int nImgHeight = cursor.getColumnIndexOrThrow(IMG_HEIGHT);
                        int nExt2 = cursor.getColumnIndexOrThrow(EXT2);
                        int nExt1 = cursor.getColumnIndexOrThrow(EXT1);
                        // A fresh cursor sits before the first row, so moveToNext alone visits
                        // every row, starting with the first.
                        while (cursor.moveToNext()) {
                            FileDetail entry = new FileDetail();
                            entry.id = cursor.getInt(nFileID);
                            entry.path = cursor.getString(nFilePath);
                            entry.fileName = cursor.getString(nFileName);
                            entry.type = (byte) cursor.getInt(nFIleType);
                            entry.size = cursor.getLong(nSize);
                            entry.parentId = cursor.getInt(nParentId);
                            entry.modifiedDate = cursor.getLong(nModifiedDate);
                            entry.mimeType = cursor.getString(nMimeType);
                            entry.title = cursor.getString(nTitle);
                            entry.thumbnailPath = cursor.getString(nThumbPath);
                            entry.flag = cursor.getInt(nFlag);
                            entry.imageWidth = cursor.getInt(nImgWidth);
                            entry.imageHeight = cursor.getInt(nImgHeight);
                            entry.extra2 = cursor.getString(nExt2);
                            entry.extra1 = cursor.getString(nExt1);

                            entries.add(entry);
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return entries;
    }

    /**
     * Counts all rows. A count of 0 or 1 (the root row alone) yields true, and 2 or more yields
     * false. With no helper or a failed query the result stays true.
     */
    public boolean isEmpty() {
        Cursor cursor = null;
        boolean result = true;
        if (dbHelper != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("select ").append("COUNT(").append(FILE_ID).append(") as FILE_COUNT").
                    append(" from ").append(FILE_TABLE).append(";");

            try {
                cursor = dbHelper.rawQuery(builder.toString(), null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nFileCount = cursor.getColumnIndexOrThrow("FILE_COUNT");
                    int count = cursor.getInt(nFileCount);
                    result = count > 1 ? false : true;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Queued on the writer thread, so it applies after every write posted before it. A missing id
     * updates nothing.
     */
    public void updateModifiedDate(final int id, final long modifiedDate) {
        postWrite(new Runnable() {

            @Override
            public void run() {
                if (dbHelper != null) {
                    String whereClause = FILE_ID + "='" + id + "'";
                    ContentValues values = new ContentValues();
                    values.put(MODIFIED_DATE, modifiedDate);
                    try {
                        dbHelper.update(FILE_TABLE, values, whereClause);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Overwrites every column of the row with the same FILE_ID from item, on the calling thread;
     * updateEntries calls it from inside its writer-thread transaction.
     */
    protected void updateEntry(FileDetail item) {
        if (item != null) {
            String whereClause = FILE_ID + "='" + item.id + "'";
            try {
                if (dbHelper != null)
                    dbHelper.update(FILE_TABLE, toContentValues(item), whereClause);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The list is read later on the writer thread, so changes the caller makes to it before the
     * task runs are what get written.
     */
    public void updateEntries(final List<FileDetail> entries) {
        if (entries != null) {
            postWrite(new Runnable() {

                @Override
                public void run() {
                    if (dbHelper != null) {
                        try {
                            dbHelper.beginTransaction();
                            for (FileDetail entry : entries) {
                                // updateEntry swallows its own errors, so one failing row does not
                                // stop the rest of the batch from being written.
                                updateEntry(entry);
                            }
                            dbHelper.endTransaction();
                        } catch (Exception e) {
                            if (dbHelper != null){
                                dbHelper.endTransactionOnly();
                            }
                        }

                        // Lets other threads run before the writer thread takes its next queued
                        // task.
                        Thread.yield();
                    }
                }
            });
        }
    }

    /**
     * Sets FLAG to 0 for one id, on the calling thread; clearFlags batches it inside a
     * writer-thread transaction.
     */
    protected void clearFlag(int id) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(FILE_ID).append("='").append(id).append("'");

        if (dbHelper != null) {
            try {
                ContentValues values = new ContentValues();
                values.put(FLAG, 0);
                dbHelper.update(FILE_TABLE, values, whereClause.toString());
            } catch (Exception e) {
            }
        }
    }

    public void clearFlags(final List<Integer> ids) {

        if (ids != null) {
            postWrite(new Runnable() {

                @Override
                public void run() {
                    if (dbHelper != null) {
                        try {
                            dbHelper.beginTransaction();
                            for (Integer id : ids) {
                                clearFlag(id);
                            }
                            dbHelper.endTransaction();
                        } catch (Exception e) {
                            if (dbHelper != null){
                                dbHelper.endTransactionOnly();
                            }
                        }

                        Thread.yield();
                    }
                }
            });
        }
    }

    /**
     * Plain insert. An entry whose FILE_ID already exists violates the primary key, so that row is
     * not added, and no exception reaches the caller.
     */
    protected void insertEntry(DBHelper db, FileDetail entry) {
        if (entry != null) {
            try {
                db.insert(FILE_TABLE, toContentValues(entry));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Empty or null lists post nothing. Entries are inserted in list order, then the folders that
     * contain them get their flag cleared, all inside one transaction.
     */
    public void insertEntries(final List<FileDetail> entries) {
        if (entries != null && !entries.isEmpty()) {
            postWrite(new Runnable() {

                @Override
                public void run() {
                    if (dbHelper != null) {
                        try {
                            dbHelper.beginTransaction();
                            for (FileDetail entry : entries) {
                                insertEntry(dbHelper, entry);
                            }
                            // Treats the list's first and last ids as the bounds of the inserted
                            // range. Entries 5..8 whose parents are 2 and 3 clear FLAG on rows 2
                            // and 3. A list whose first id is larger than its last matches
                            // nothing.
                            clearFlagRange(entries.get(0).id, entries.get(entries.size() - 1).id);

                            dbHelper.endTransaction();
                        } catch (Exception e) {
                            if (dbHelper != null){
                                dbHelper.endTransactionOnly();
                            }
                        }

                        Thread.yield();
                    }
                }
            });
        }
    }

    /**
     * Clears FLAG on every row that is the parent of a row whose FILE_ID lies in startId..endId,
     * not on the rows in the range themselves.
     */
    void clearFlagRange(int startId, int endId) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(FILE_ID).append(" in (").append("select ").append(PARENT_ID).append(" from ")
                .append(FILE_TABLE);
        whereClause.append(" where ").append(FILE_ID);

        if (startId == endId) {
            // For 4 and 4 this builds FILE_ID in (select PARENT_ID from file_information where
            // FILE_ID='4').
            whereClause.append("='").append(startId).append("')");
        } else {
            whereClause.append(">='").append(startId).append("' AND ").append(FILE_ID);
            whereClause.append("<='").append(endId).append("')");
        }

        try {
            ContentValues values = new ContentValues();
            values.put(FLAG, 0);
            if (dbHelper != null){
                dbHelper.update(FILE_TABLE, values, whereClause.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps every stored column, FILE_ID included; subfileCount has no column and is never written.
     */
    private ContentValues toContentValues(FileDetail item) {
        ContentValues values = new ContentValues();
        values.put(FILE_ID, item.id);
        values.put(FILE_PATH, item.path);
        values.put(FILE_NAME, item.fileName);
        values.put(FILE_TYPE, item.type);
        values.put(FILE_SIZE, item.size);
        values.put(PARENT_ID, item.parentId);
        values.put(MODIFIED_DATE, item.modifiedDate);
        values.put(MIME_TYPE, item.mimeType);
        values.put(TITLE, item.title);
        values.put(THUMBNAIL_PATH, item.thumbnailPath);
        values.put(FLAG, item.flag);
        values.put(IMG_WIDTH, item.imageWidth);
        values.put(IMG_HEIGHT, item.imageHeight);
        values.put(EXT2, item.extra2);
        values.put(EXT1, item.extra1);

        return values;
    }

    /**
     * Runs on the calling thread; deleteByIds invokes it inside its writer-thread transaction.
     */
    protected void deleteById(int id) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(FILE_ID).append("='").append(id).append("'");
        try {
            if (dbHelper != null){
                dbHelper.delete(FILE_TABLE, whereClause.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes every row whose FILE_PATH equals each non-empty path. Empty or null entries in the
     * list are skipped.
     */
    public void deleteByPaths(final List<String> paths) {
        if (paths != null && paths.size() > 0) {
            postWrite(new Runnable() {

                @Override
                public void run() {
                    if (dbHelper != null) {
                        // One array is reused for each path, since the delete call only reads it
                        // during that call.
                        String[] params = new String[1];
                        try {
                            for (String path : paths) {
                                if (!TextUtils.isEmpty(path)) {
                                    // Each path gets its own transaction, so a failure on one path
                                    // leaves the paths before it already deleted.
                                    dbHelper.beginTransaction();
                                    params[0] = path;
                                    try {
                                        // The path is bound through ? rather than spliced into the
                                        // SQL, so quotes in it need no escaping.
                                        dbHelper.delete(FILE_TABLE, FILE_PATH + "=?", params);
                                    } catch (Exception e) {
                                    }
                                    dbHelper.endTransaction();
                                }
                            }
                        } catch (Exception e) {
                            if (dbHelper != null){
                                dbHelper.endTransactionOnly();
                            }
                        }

                        Thread.yield();
                    }
                }
            });
        }
    }

    /**
     * All deletions share one transaction. deleteById swallows its own errors, so a bad id does
     * not stop the others.
     */
    public void deleteByIds(final List<Integer> ids) {
        if (ids != null) {
            postWrite(new Runnable() {

                @Override
                public void run() {
                    if (dbHelper != null) {
                        try {
                            dbHelper.beginTransaction();
                            for (Integer id : ids) {
                                deleteById(id);
                            }
                            dbHelper.endTransaction();
                        } catch (Exception e) {
                            if (dbHelper != null){
                                dbHelper.endTransactionOnly();
                            }
                        }

                        Thread.yield();
                    }
                }
            });
        }
    }

    /**
     * Removes only the direct children of parentId, not the folder row itself or deeper
     * descendants. It relies on the caller having checked dbHelper.
     */
    protected void deleteByParentId(int parentId) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(PARENT_ID).append("='").append(parentId).append("'");
        try {
            dbHelper.delete(FILE_TABLE, whereClause.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Each id in the list has its direct children removed inside one writer-thread transaction.
     */
    public void deleteByParentIds(final List<Integer> parentIds) {
        if (parentIds != null) {
            postWrite(new Runnable() {

                @Override
                public void run() {
                    if (dbHelper != null) {
                        try {
                            dbHelper.beginTransaction();
                            for (Integer id : parentIds) {
                                deleteByParentId(id);
                            }
                            dbHelper.endTransaction();
                        } catch (Exception e) {
                            if (dbHelper != null){
                                dbHelper.endTransactionOnly();
                            }
                        }

                        Thread.yield();
                    }
                }
            });
        }
    }

    /**
     * Maps each stored FILE_TYPE to its row count, the root row counting under -1. Rows of types
     * 9, 9 and 8 give {8:1, 9:2}. Failure or no helper gives an empty map.
     */
    public SparseIntArray countByType() {
        Cursor cursor = null;
        SparseIntArray groups = new SparseIntArray();
        if (dbHelper != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("select ").append(FILE_TYPE).append(", COUNT(").append(FILE_TYPE).append(") as FILE_COUNT");
            builder.append(" from ").append(FILE_TABLE).append(" group by ").append(FILE_TYPE).append(";");

            try {
                cursor = dbHelper.rawQuery(builder.toString(), null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        int nFileType = cursor.getColumnIndexOrThrow(FILE_TYPE);
                        int nFileCount = cursor.getColumnIndexOrThrow("FILE_COUNT");
                        while (cursor.moveToNext()) {
                            groups.put(cursor.getInt(nFileType), cursor.getInt(nFileCount));
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return groups;
    }

    /**
     * Counts rows of exactly this type, except that 8 also counts rows of type 0. Failure or no
     * helper gives 0.
     */
    public int countOfType(byte type) {
        Cursor cursor = null;
        int count = 0;
        if (dbHelper != null) {
            StringBuilder bd = new StringBuilder();
            bd.append(FILE_TYPE).append("='").append(type).append("'");
            // type 8 also counts entries of type 0
            if (type == 8) {
                // Drops the single-type clause built above and replaces it with the two-type form.
                bd.setLength(0);
                bd.append(FILE_TYPE).append("='").append(type).append("' or ");
                bd.append(FILE_TYPE).append("='").append(0).append("'");
            }

            StringBuilder builder = new StringBuilder();
            builder.append("select ").append("COUNT(").append(FILE_TYPE).append(") as FILE_COUNT");
            builder.append(" from ").append(FILE_TABLE).append(" where ");
            builder.append(bd.toString()).append(";");

            try {
                cursor = dbHelper.rawQuery(builder.toString(), null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nFileCount = cursor.getColumnIndexOrThrow("FILE_COUNT");
                    count = cursor.getInt(nFileCount);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * Returns up to limit fully loaded rows, newest MODIFIED_DATE first, filtered by type as noted
     * below.
     */
    public ArrayList<FileDetail> queryByType(byte type, int limit) {
        Cursor cursor = null;
        ArrayList<FileDetail> list = new ArrayList<FileDetail>();
        if (dbHelper != null) {
            String whereClause = null;
            // 12: everything except folders (type 9); 8: also type 0; 10: no filter
            if (type == 12) {
                whereClause = new StringBuilder().append(FILE_TYPE).append("<>")
                        .append("'").append(9).append("'").toString();
            } else if (type == 8) {
                StringBuilder bd = new StringBuilder();
                bd.append(FILE_TYPE).append("='").append(type).append("' or ");
                bd.append(FILE_TYPE).append("='").append(0).append("'");
                whereClause = bd.toString();

            } else if (type != 10) {
                StringBuilder bd = new StringBuilder();
                bd.append(FILE_TYPE).append("='").append(type).append("'");
                whereClause = bd.toString();
            }

            try {
                // For type 10 the where clause stays null, so every row is a candidate.
                cursor = dbHelper.query(false, FILE_TABLE, whereClause, null, null, MODIFIED_DATE + " DESC", limit + "");
                // readEntries drops the root row after the limit has been applied, so a limit of 5
                // can return 4 entries when the root is among the first five rows.
                readEntries(cursor, list);

            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns one entry per folder that directly holds at least one row of this type. Each entry
     * carries that folder's own id, name, path, date and parent id.
     */
    public ArrayList<FileDetail> queryFoldersByType(byte type) {
        Cursor cursor = null;
        ArrayList<FileDetail> list = new ArrayList<FileDetail>();
        if (dbHelper != null) {
            StringBuilder rawSql = new StringBuilder();
            rawSql.append("select ").append(FILE_ID).append(", ").append(FILE_NAME).append(", ")
                    .append(FILE_PATH).append(", ").append(MODIFIED_DATE);
            rawSql.append(", ").append(PARENT_ID).append(", SUBFILE_COUNT, SUBFILE_SIZE, THUMB_PATH");
            // The subquery groups the matching rows by their PARENT_ID as FOLDER_ID, and the outer
            // join keeps the table rows whose FILE_ID equals a FOLDER_ID, which are the folders
            // themselves.
            rawSql.append(" from ").append(FILE_TABLE).append(", (select ").append(PARENT_ID).append(" as FOLDER_ID");
            rawSql.append(", COUNT(").append(PARENT_ID).append(") as SUBFILE_COUNT, SUM(")
                    .append(FILE_SIZE).append(") as SUBFILE_SIZE, ");
            // With a single MAX aggregate, SQLite takes a bare column from the row holding the
            // maximum, so THUMB_PATH is the path of the most recently modified matching file in
            // the folder.
            rawSql.append(FILE_PATH).append(" as THUMB_PATH, ")
                    .append("MAX(").append(MODIFIED_DATE).append(") from ").append(FILE_TABLE);
            rawSql.append(" where ").append(FILE_TYPE).append(" = '").append(type)
                    .append("' group by FOLDER_ID) where FOLDER_ID = ")
                    .append(FILE_ID).append(";");

            try {
                cursor = dbHelper.rawQuery(rawSql.toString(), null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        int nFileID = cursor.getColumnIndexOrThrow(FILE_ID);
                        int nFilePath = cursor.getColumnIndexOrThrow(FILE_PATH);
                        int nModifiedDate = cursor.getColumnIndexOrThrow(MODIFIED_DATE);
                        int nFileName = cursor.getColumnIndexOrThrow(FILE_NAME);
                        int nParentId = cursor.getColumnIndexOrThrow(PARENT_ID);

                        int nSubfileCount = cursor.getColumnIndexOrThrow("SUBFILE_COUNT");
                        int nSubfileSize = cursor.getColumnIndexOrThrow("SUBFILE_SIZE");
                        int nThumbPath = cursor.getColumnIndexOrThrow("THUMB_PATH");
                        while (cursor.moveToNext()) {
                            FileDetail entry = new FileDetail();
                            entry.id = cursor.getInt(nFileID);
                            entry.path = cursor.getString(nFilePath);
                            entry.modifiedDate = cursor.getLong(nModifiedDate);
                            entry.fileName = cursor.getString(nFileName);
                            entry.type = 9;
                            // size and subfileCount describe the matching children: a folder
                            // holding two such files of 100 and 200 bytes gets size 300 and
                            // subfileCount 2.
                            entry.size = cursor.getLong(nSubfileSize);
                            entry.parentId = cursor.getInt(nParentId);
                            entry.subfileCount = cursor.getInt(nSubfileCount);
                            entry.thumbnailPath = cursor.getString(nThumbPath);
                            list.add(entry);
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns the largest FILE_ID in the table, or 0 when there is no helper or the query fails.
     */
    public int maxId() {
        Cursor cursor = null;
        int id = 0;
        if (dbHelper != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("select ").append("MAX(").append(FILE_ID).append(") as MAX_ID");
            builder.append(" from ").append(FILE_TABLE).append(";");

            try {
                cursor = dbHelper.rawQuery(builder.toString(), null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nID = cursor.getColumnIndexOrThrow("MAX_ID");
                    id = cursor.getInt(nID);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return id;
    }

    /**
     * Appends every row except the root (id 0) as a fully loaded FileDetail. It reads nothing from
     * an empty or null cursor.
     */
    private void readEntries(Cursor cursor, List<FileDetail> list) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int nFileID = cursor.getColumnIndexOrThrow(FILE_ID);
                int nFilePath = cursor.getColumnIndexOrThrow(FILE_PATH);
                int nFileName = cursor.getColumnIndexOrThrow(FILE_NAME);
                int nFIleType = cursor.getColumnIndexOrThrow(FILE_TYPE);
                int nSize = cursor.getColumnIndexOrThrow(FILE_SIZE);
                int nParentId = cursor.getColumnIndexOrThrow(PARENT_ID);
                int nModifiedDate = cursor.getColumnIndexOrThrow(MODIFIED_DATE);
                int nMimeType = cursor.getColumnIndexOrThrow(MIME_TYPE);
                int nTitle = cursor.getColumnIndexOrThrow(TITLE);
                int nThumbPath = cursor.getColumnIndexOrThrow(THUMBNAIL_PATH);
                int nFlag = cursor.getColumnIndexOrThrow(FLAG);
                int nImgWidth = cursor.getColumnIndexOrThrow(IMG_WIDTH);
                int nImgHeight = cursor.getColumnIndexOrThrow(IMG_HEIGHT);
                int nExt2 = cursor.getColumnIndexOrThrow(EXT2);
                int nExt1 = cursor.getColumnIndexOrThrow(EXT1);
                while (cursor.moveToNext()) {
                    FileDetail entry = new FileDetail();
                    entry.id = cursor.getInt(nFileID);
                    // Root rows are skipped, but their FileDetail has already been created and is
                    // simply dropped.
                    if (entry.id != 0) {
                        entry.path = cursor.getString(nFilePath);
                        entry.fileName = cursor.getString(nFileName);
                        entry.type = (byte) cursor.getInt(nFIleType);
                        entry.size = cursor.getLong(nSize);
                        entry.parentId = cursor.getInt(nParentId);
                        entry.modifiedDate = cursor.getLong(nModifiedDate);
                        entry.mimeType = cursor.getString(nMimeType);
                        entry.title = cursor.getString(nTitle);
                        entry.thumbnailPath = cursor.getString(nThumbPath);
                        entry.flag = cursor.getInt(nFlag);
                        entry.imageWidth = cursor.getInt(nImgWidth);
                        entry.imageHeight = cursor.getInt(nImgHeight);
                        entry.extra2 = cursor.getString(nExt2);
                        entry.extra1 = cursor.getString(nExt1);

                        list.add(entry);
                    }
                }
            }
        }
    }

    /**
     * Loads only the four columns that getEntriesByFlag and queryOrphans select, so FILE_TYPE is
     * never read.
     */
    private void readBriefEntries(Cursor cursor, List<FileEntry> list) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                int nFileID = cursor.getColumnIndexOrThrow(FILE_ID);
                int nFilePath = cursor.getColumnIndexOrThrow(FILE_PATH);
                int nModifiedDate = cursor.getColumnIndexOrThrow(MODIFIED_DATE);
                int nParentId = cursor.getColumnIndexOrThrow(PARENT_ID);
                while (cursor.moveToNext()) {
                    FileEntry entry = new FileEntry();
                    entry.id = cursor.getInt(nFileID);
                    entry.path = cursor.getString(nFilePath);
                    entry.modifiedDate = cursor.getLong(nModifiedDate);
                    entry.parentId = cursor.getInt(nParentId);
                    // Type is set to folder regardless of the stored value, because these callers
                    // treat their results as folders.
                    entry.type = 9;

                    list.add(entry);
                }
            }
        }
    }

    /**
     * The brief form of a row: just enough to locate it and place it in the tree.
     */
    public static class FileEntry {

        public FileEntry() {
        }

        /**
         * id and parentId stay -1 and type stays 8 until a cursor fills them.
         */
        public int id = -1;

        public String path = null;

        public long modifiedDate = 0;

        public int parentId = -1;

        public byte type = 8;

        /**
         * Filled only by queryFoldersByType; it has no column and is never stored.
         */
        public int subfileCount = 0;

        /**
         * Not filled by readBriefEntries, so brief entries always show 0 here.
         */
        public int flag = 0;

        @Override
        public String toString() {
            return path;
        }
    }

    /**
     * Adds the remaining columns; findByPath, queryChildren and readEntries fill all of them.
     */
    public static class FileDetail extends FileEntry {

        public String fileName = null;

        public long size = 0;

        public String mimeType = null;

        public String title = null;

        public String thumbnailPath = null;

        public int imageWidth = 0;

        public int imageHeight = 0;

        public String extra2 = null;

        public String extra1 = null;
    }

    /**
     * Runs every posted task on one thread in posting order, so later writes always see the
     * effects of the setup that the constructor queued first.
     */
    void postWrite(Runnable runnable) {
        try {
            if (handler == null) {
                // The thread name combines the class name with baseDir's name, plus a fixed
                // suffix.
                handlerThread = new HandlerThread(this.getClass().getName() + baseDir.getName() + ":asyncWrite");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
            // Tasks are dropped without notice when the thread has already exited; any Throwable
            // from starting or posting is swallowed.
            if (runnable != null && handlerThread != null && handlerThread.getLooper() != null && handlerThread.isAlive()) {
                handler.post(runnable);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Stops the writer thread, then closes the helper on the calling thread.
     */
    public void close() {
        if (handlerThread != null && handlerThread.getLooper() != null && handlerThread.isAlive()) {
            // HandlerThread.quit ends the looper without running messages still in its queue, so
            // writes posted but not yet run are lost.
            handlerThread.quit();
        }
        // Clearing both fields makes the next postWrite start a fresh writer thread.
        handlerThread = null;
        handler = null;

        if (dbHelper != null) {
            dbHelper.closeConnection();
        }
    }

    /**
     * Does nothing while dbFile exists. Otherwise, including when setup never assigned dbFile, it
     * rebuilds the database from scratch.
     */
    public void reopenIfMissing() {
        if (dbFile == null || !dbFile.exists()) {
            final DBHelper oldDbHelper = dbHelper;
            // Cleared at once, so reads return defaults, and writes already queued skip
            // themselves, until the new setup publishes a helper.
            dbHelper = null;

            // The old helper is closed on the writer thread, after every task queued before it,
            // rather than under a write still using it.
            postWrite(new Runnable() {

                @Override
                public void run() {
                    if (oldDbHelper != null) {
                        oldDbHelper.closeConnection();
                    }
                }
            });

            // Queued behind the close above, so the new helper is built only after the old one is
            // released.
            open();
        }
    }

    /**
     * True only after the setup task has published a helper. Right after construction, or after
     * reopenIfMissing, it can be false until the writer thread catches up.
     */
    public boolean isOpen() {
        return dbHelper != null ? true : false;
    }

    /**
     * Sums FILE_SIZE over rows of exactly this type. Unlike countOfType, it does not merge types 8
     * and 0.
     */
    public long totalSizeOfType(byte type) {
        Cursor cursor = null;
        long totalSize = 0;
        if (dbHelper != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("select SUM(").append(FILE_SIZE).append(") as TOTAL_SIZE");
            builder.append(" from ").append(FILE_TABLE).append(" where ");
            builder.append(FILE_TYPE).append("='").append(type).append("';");

            try {
                cursor = dbHelper.rawQuery(builder.toString(), null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nSize = cursor.getColumnIndexOrThrow("TOTAL_SIZE");
                    totalSize = cursor.getLong(nSize);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return totalSize;
    }

    /**
     * Sets MODIFIED_DATE to 0 on the folder rows that hold entries whose path appears more than
     * once. For each duplicated path, the parent id is taken from one row of its group.
     */
    public void resetDuplicateDates() {
        postWrite(new Runnable() {

            @Override
            public void run() {
                if (dbHelper != null) {
                    StringBuilder whereClause = new StringBuilder();
                    // Builds FILE_ID in (select PARENT_ID from file_information group by FILE_PATH
                    // having COUNT(FILE_PATH) > 1).
                    whereClause.append(FILE_ID).append(" in (").append("select ").append(PARENT_ID)
                            .append(" from ").append(FILE_TABLE).append(" group by ").append(FILE_PATH)
                            .append(" having COUNT(").append(FILE_PATH).append(") > 1").append(")");

                    try {
                        ContentValues values = new ContentValues();
                        values.put(MODIFIED_DATE, 0);
                        dbHelper.update(FILE_TABLE, values, whereClause.toString());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Returns brief entries for every non-root row whose PARENT_ID is neither 0 nor an existing
     * FILE_ID. A row under deleted folder 7 is returned, but one under 0 is not.
     */
    public ArrayList<FileEntry> queryOrphans() {
        Cursor cursor = null;
        ArrayList<FileEntry> list = new ArrayList<FileEntry>();
        if (dbHelper != null) {
            StringBuilder bd = new StringBuilder();
            bd.append(PARENT_ID).append(" != ").append(0).append(" and ")
                    .append(FILE_ID).append(" != ").append(0).append(" and ")
                    .append(PARENT_ID).append(" not in (select ").append(FILE_ID)
                    .append(" from ").append(FILE_TABLE).append(")");

            try {
                cursor = dbHelper.query(FILE_TABLE, new String[] {
                        FILE_ID, FILE_PATH, MODIFIED_DATE, PARENT_ID }, bd.toString(), null, null);
                readBriefEntries(cursor, list);

            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 同步方法,等待之前放入的的写指令完成;
     * 此方法会阻塞调用的线程一直到指令被执行;
     */
    public void waitForPendingWrites() {
        // A fresh object per call, so concurrent waiters each wait on their own monitor.
        final byte[] lock = new byte[0];
        synchronized (lock) {
            // The posted task needs the lock to notify, and it can take it only once this thread
            // releases it inside wait. The notify therefore cannot arrive before the wait begins.
            postWrite(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            });
            try {
                // Returns after one wakeup with no loop. An interrupt also ends the wait, and the
                // interrupt itself is swallowed.
                lock.wait();
            } catch (InterruptedException e) {
            }
        }
    }
}
