/*
 * Stores the cloud-file cache, its categories and the upload queue in three SQLite tables, reached
 * through the shared DBHelper from BaseDatabase. A caller must first run createTables or
 * createUploadTable, since dbHelper is set only when their statements succeed; until then, or
 * after close, every read returns an empty or zero result and every write does nothing. The
 * ToValues methods turn model objects into ContentValues for insert and update, and the read
 * methods turn a cursor row back into the same objects, so each pair must keep one column-to-field
 * mapping. Exceptions from the database are caught and dropped, so callers learn nothing of failed
 * writes.
 */
package com.tencent.mtt.browser.file.weiyun;

import MTT.FileInfo;
import MTT.FileTypeInfo;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.common.utils.DBHelper;
import com.tencent.mtt.base.database.BaseDatabase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WeiyunDatabase {
    /**
     * Drops a table named weiyun_cache, a different name from the weiyun_cache_5_0 table the cache
     * methods use; createTables runs it only when that table exists.
     */
    private String dropCacheTableSql = "DROP TABLE " + "weiyun_cache" + ";";
    private String createTableSqlCategory;
    private String createTableSqlCache;
    public String createTableSqlUpload;

    /**
     * Null until a create method succeeds and again after close; every query and write checks it
     * first, so it acts as the open or closed state of this instance.
     */
    private DBHelper dbHelper;
    /**
     * Static, so it is shared by every instance; saveCacheItems sets it around a batch write, and
     * volatile lets other threads read the change without locking.
     */
    private static volatile boolean busy = false;

    /** true while a page of cached files is being written. */
    public static boolean isBusy() {
        return busy;
    }

    public WeiyunDatabase() {
        initSqlStatements();
    }

    /**
     * Runs the statements in order, and IF NOT EXISTS keeps existing category and upload rows. If
     * any statement throws, the remaining ones are skipped and dbHelper keeps its previous value,
     * so an instance that was never opened stays unusable.
     */
    public void createTables() {
        DBHelper helper = BaseDatabase.getInstance();
        try {
            if (helper.exist("weiyun_cache")) {
                helper.execSQL(dropCacheTableSql);
            }
            helper.execSQL(createTableSqlCategory);
            helper.execSQL(createTableSqlCache);
            helper.execSQL(createTableSqlUpload);
            dbHelper = helper;
        } catch (Exception e) {
        }
    }

    /**
     * Creates only the upload table, leaving the cache and category tables alone; like
     * createTables it assigns dbHelper only after the statement succeeds.
     */
    public void createUploadTable() {
        DBHelper helper = BaseDatabase.getInstance();
        try {
            helper.execSQL(createTableSqlUpload);
            dbHelper = helper;
        } catch (Exception e) {
        }
    }

    /**
     * The constructor calls this, so the strings exist before either create method runs. The
     * column names here must match the keys used by the ToValues and read methods, or cursor
     * lookups throw or read the wrong column.
     */
    public void initSqlStatements() {
        createTableSqlCache = "CREATE TABLE IF NOT EXISTS " + "weiyun_cache_5_0"
                + " ( " + "FILE_ID" + " TEXT PRIMARY KEY, "
                + "TYPE" + " TEXT, " + "NAME"
                + " TEXT, " + "CREATE_TIME" + " INTEGER DEFAULT 0, "
                + "SIZE" + " BIGINTEGER, "
                + "URL" + " TEXT, "
                + "THUMB_URL" + " TEXT, "
                + "THUMB_PRIVIEW" + " TEXT, "
                + "EXT1" + " TEXT, "
                + "EXT2" + " TEXT);";

        createTableSqlCategory = "CREATE TABLE IF NOT EXISTS " + "weiyun_category"
                + " ( " + "TYPE_ID" + " TEXT PRIMARY KEY, "
                + "TYPE_NAME" + " TEXT, "
                + "TOTAL" + " INTEGER DEFAULT 0, "
                + "SHOW_TYPE" + " SMALLINT DEFAULT 0, "
                + "ICON_URL" + " TEXT, "
                + "EXTENSIONS" + " TEXT);";

        createTableSqlUpload = "CREATE TABLE IF NOT EXISTS " + "uploadfileitem"
                + " ( " + "ID" + " INTEGER PRIMARY KEY autoincrement, "
                + "FILE_PATH" + " TEXT, "
                + "FILE_NAME" + " TEXT, "
                + "FILE_SIZE" + " INTEGER, "
                + "UPLOAD_SIZE" + " INTEGER, "
                + "CREATE_TIME" + " INTEGER, "
                + "UPLOAD_URL" + " TEXT, "
                + "HEAD_FEATURE_NAME" + " TEXT, "
                + "HEAD_FEATURE" + " TEXT, "
                + "UPLOAD_KEY" + " BLOB, "
                + "C_KEY" + " BLOB, "
                + "FILE_TYPE_ID" + " INTEGER, "
                + "UPLOAD_STATE" + " INTEGER);";
    }

    /**
     * Only drops the reference and does not close the shared DBHelper; later calls on this
     * instance do nothing until a create method runs again.
     */
    public void close() {
        dbHelper = null;
    }

    /**
     * Returns all upload rows, newest CREATE_TIME first, in a new list that is empty when the
     * table is empty, dbHelper is null or the query throws. An exception during iteration leaves
     * the rows read so far in the list.
     */
    public ArrayList<FileUploadInfo> getUploadItems() {
        Cursor cursor = null;
        ArrayList<FileUploadInfo> uploadFileItems = new ArrayList<FileUploadInfo>();
        if (dbHelper != null) {
            try {
                cursor = dbHelper.query("uploadfileitem", null, "CREATE_TIME DESC");
                uploadFileItems.clear();
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        FileUploadInfo item = readUploadItem(cursor);
                        // Rows stored in state 1 are loaded in state 3 on every load.
                        if (item.uploadState == 1) {
                            item.uploadState = 3;
                        }
                        // chunkSize is not a table column, so each load fills it from
                        // UploadManager's current value.
                        item.chunkSize = (int) UploadManager.getChunkSize();
                        uploadFileItems.add(item);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uploadFileItems;
    }

    /**
     * Reads by column name in the same pairing uploadItemToValues writes, for example FILE_PATH
     * into fileKey and HEAD_FEATURE into uploadUrl, so an item written and read back has the same
     * fields. getColumnIndexOrThrow throws on a missing column, which getUploadItems catches; a
     * null cursor yields a default FileUploadInfo.
     */
    public FileUploadInfo readUploadItem(Cursor cursor) {
        FileUploadInfo item = new FileUploadInfo();
        if (cursor != null) {
            item.fileId = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
            item.fileKey = cursor.getString(cursor
                    .getColumnIndexOrThrow("FILE_PATH"));
            item.fileName = cursor.getString(cursor
                    .getColumnIndexOrThrow("FILE_NAME"));
            item.fileSize = cursor.getInt(cursor
                    .getColumnIndexOrThrow("FILE_SIZE"));
            item.uploadSize = cursor.getInt(cursor
                    .getColumnIndexOrThrow("UPLOAD_SIZE"));
            item.modifyTime = cursor.getLong(cursor
                    .getColumnIndexOrThrow("CREATE_TIME"));
            item.ownerId = cursor
                    .getString(cursor.getColumnIndexOrThrow("UPLOAD_URL"));
            item.filePath = cursor.getString(cursor.getColumnIndexOrThrow("HEAD_FEATURE_NAME"));
            item.uploadUrl = cursor.getString(cursor.getColumnIndexOrThrow("HEAD_FEATURE"));
            item.sha1Digest = cursor.getBlob(cursor.getColumnIndexOrThrow("UPLOAD_KEY"));
            item.md5Digest = cursor.getBlob(cursor.getColumnIndexOrThrow("C_KEY"));
            item.parentDir = cursor.getString(cursor
                    .getColumnIndexOrThrow("FILE_TYPE_ID"));
            item.uploadState = cursor.getInt(cursor
                    .getColumnIndexOrThrow("UPLOAD_STATE"));
        }
        return item;
    }

    /**
     * Plain insert with no existence check; rows that already exist go through updateUploadItem
     * instead.
     */
    public void insertUploadItem(FileUploadInfo info) {
        if (dbHelper != null) {
            try {
                dbHelper.insert("uploadfileitem", uploadItemToValues(info));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the values saveCategory writes. ICON_URL and EXTENSIONS are put only when the
     * extension list is non-empty; the extensions are joined with a comma after each and the last
     * comma removed, so [pdf, doc] builds pdf,doc, and then pdf,doc. readFileTypeInfo splits on
     * the same comma.
     */
    public ContentValues categoryToValues(FileTypeInfo info) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("TYPE_ID", info.typeId);
        contentValues.put("TYPE_NAME", info.typeName);
        contentValues.put("TOTAL", info.total);
        contentValues.put("SHOW_TYPE", Integer.valueOf(info.showType));
        if (info.extensions != null && !info.extensions.isEmpty()) {
            contentValues.put("ICON_URL", info.iconUrl);
            StringBuilder extSb = new StringBuilder();
            for (String ext : info.extensions) {
                extSb.append(ext).append(",");
            }
            extSb.deleteCharAt(extSb.length() - 1);
            contentValues.put("EXTENSIONS", extSb.toString());
        }
        return contentValues;
    }

    /**
     * TYPE comes from the type argument rather than from info, and it is the column that
     * deleteCacheByType and loadCacheItems filter on.
     */
    public ContentValues cacheToValues(FileInfo info, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("FILE_ID", info.fileId);
        contentValues.put("TYPE", type);
        contentValues.put("NAME", info.name);
        contentValues.put("CREATE_TIME", info.createTime);
        contentValues.put("SIZE", info.size);
        contentValues.put("URL", info.url);
        contentValues.put("THUMB_URL", info.thumbUrl);
        contentValues.put("THUMB_PRIVIEW", info.thumbPreview);
        contentValues.put("EXT1", info.ext1);
        contentValues.put("EXT2", info.ext2);
        return contentValues;
    }

    /**
     * Puts every column including ID, so updateUploadItem rewrites the whole row with the item's
     * current fields.
     */
    public ContentValues uploadItemToValues(FileUploadInfo uploadFileItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", uploadFileItem.fileId);
        contentValues.put("FILE_PATH", uploadFileItem.fileKey);
        contentValues.put("FILE_NAME", uploadFileItem.fileName);
        contentValues.put("FILE_SIZE", uploadFileItem.fileSize);
        contentValues.put("UPLOAD_SIZE", uploadFileItem.uploadSize);
        contentValues.put("CREATE_TIME", uploadFileItem.modifyTime);
        contentValues.put("UPLOAD_URL", uploadFileItem.ownerId);
        contentValues.put("HEAD_FEATURE_NAME", uploadFileItem.filePath);
        contentValues.put("HEAD_FEATURE", uploadFileItem.uploadUrl);
        contentValues.put("UPLOAD_KEY", uploadFileItem.sha1Digest);
        contentValues.put("C_KEY", uploadFileItem.md5Digest);
        contentValues.put("FILE_TYPE_ID", uploadFileItem.parentDir);
        contentValues.put("UPLOAD_STATE", uploadFileItem.uploadState);
        return contentValues;
    }

    /**
     * Returns the largest upload ID read from the MAX_ID alias, or 0 when dbHelper is null, the
     * query throws or no row comes back.
     */
    public int getMaxUploadId() {
        Cursor cursor = null;
        int max = 0;
        if (dbHelper != null) {
            try {
                cursor = dbHelper.rawQuery("SELECT MAX(ID) AS MAX_ID FROM uploadfileitem",
                        null);
                if (cursor != null && cursor.moveToNext()) {
                    max = cursor.getInt(cursor.getColumnIndexOrThrow("MAX_ID"));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return max;
    }

    /**
     * Rewrites the row whose ID equals info.fileId; when no row matches nothing changes, because
     * no insert follows.
     */
    public void updateUploadItem(FileUploadInfo info) {
        if (dbHelper != null && info != null) {
            // update data where id = info.fileId
            String whereClause = "ID" + "='" + info.fileId + "'";
            try {
                dbHelper.update(
                        "uploadfileitem",
                        uploadItemToValues(info),
                        whereClause);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Matches on FILE_PATH, which holds fileKey, not on ID, so every row sharing that key is
     * deleted. Single quotes are doubled inline in the same way escapeSql does.
     */
    public void deleteUploadItem(FileUploadInfo info) {
        if (dbHelper != null && info != null) {
            StringBuffer sf = new StringBuffer();
            String key = info.fileKey;
            key = key.replaceAll("'", "''");
            sf.append("FILE_PATH").append("='").append(key).append("'");
            try {
                dbHelper.delete("uploadfileitem", sf.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Issues one delete per file, each matched on FILE_ID; an exception for one item is dropped
     * and the loop moves on to the next. A null or empty list does nothing.
     */
    public void deleteCacheItems(List<FileInfo> fileList) {
        if (dbHelper != null && fileList != null && fileList.size() > 0) {
            for (FileInfo item : fileList) {
                String key = item.fileId;
                StringBuffer sf = new StringBuffer();
                sf.append("FILE_ID").append("='").append(escapeSql(key)).append("'");
                try {
                    dbHelper.delete("weiyun_cache_5_0", sf.toString());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * TYPE is not read back, so the returned FileInfo holds no category; callers already chose it
     * in the query filter.
     */
    public FileInfo readFileInfo(Cursor cursor) {
        FileInfo info = new FileInfo();
        if (cursor != null) {
            info.fileId = cursor.getString(cursor.getColumnIndex("FILE_ID"));
            info.createTime = cursor.getInt(cursor.getColumnIndex("CREATE_TIME"));
            info.name = cursor.getString(cursor.getColumnIndex("NAME"));
            info.size = cursor.getLong(cursor.getColumnIndex("SIZE"));
            info.url = cursor.getString(cursor.getColumnIndex("URL"));
            info.thumbUrl = cursor.getString(cursor.getColumnIndex("THUMB_URL"));
            info.thumbPreview = cursor.getString(cursor.getColumnIndex("THUMB_PRIVIEW"));
            info.ext1 = cursor.getString(cursor.getColumnIndex("EXT1"));
            info.ext2 = cursor.getString(cursor.getColumnIndex("EXT2"));
        }
        return info;
    }

    /**
     * Removes every category row; the table itself stays for later saveCategory calls.
     */
    public void clearCategories() {
        if (dbHelper != null) {
            try {
                dbHelper.clearTable("weiyun_category");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Upserts one cached file keyed by FILE_ID: a lookup query decides between update and insert,
     * and the same where clause is reused for the update. If the lookup throws, haveData stays
     * false and an insert is tried. For example, fileId a'b produces FILE_ID='a''b'.
     */
    public void saveCacheItem(FileInfo info, String fileType) {
        boolean haveData = false;
        if (dbHelper != null && info != null) {
            Cursor cursor = null;
            String whereClause = "FILE_ID" + "='" + escapeSql(info.fileId) + "'";
            try {
                cursor = dbHelper
                        .query("weiyun_cache_5_0", whereClause);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        haveData = true;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            try {
                if (haveData) {
                    // update data where id = info.fileId
                    dbHelper.update(
                            "weiyun_cache_5_0",
                            cacheToValues(info, fileType),
                            whereClause);
                } else {
                    dbHelper.insert("weiyun_cache_5_0", cacheToValues(info, fileType));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes one page of files for a type inside one transaction. Offset 0 marks the first page,
     * so all rows of that type are deleted first and the cache then holds only the new page; later
     * offsets only upsert. On an exception endTransactionOnly is called instead of endTransaction,
     * and busy is reset afterwards in both cases.
     */
    public void saveCacheItems(ArrayList<FileInfo> data, String fileType, int offset) {
        if (dbHelper != null && data != null) {
            busy = true;
            try {
                dbHelper.beginTransaction();
                if (0 == offset) {
                    deleteCacheByType(fileType);
                }
                for (FileInfo info : data) {
                    saveCacheItem(info, fileType);
                }
                dbHelper.endTransaction();
            } catch (Exception e) {
                if (dbHelper != null) {
                    dbHelper.endTransactionOnly();
                }
            }
            busy = false;
        }
    }

    /**
     * Changes TOTAL only on an existing category row; a missing row is not created, and TYPE_ID is
     * rewritten with its own value.
     */
    public void updateCategoryTotal(String typeId, int total) {
        if (dbHelper != null && typeId != null) {
            String whereClause = "TYPE_ID" + "='" + escapeSql(typeId) + "'";
            ContentValues contentValues = new ContentValues();
            contentValues.put("TYPE_ID", typeId);
            contentValues.put("TOTAL", total);
            try {
                dbHelper.update(
                        "weiyun_category",
                        contentValues, whereClause);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes every cached file of one type; saveCacheItems calls it inside its transaction when
     * it writes the first page.
     */
    public void deleteCacheByType(String fileType) {
        if (dbHelper != null) {
            String whereClause = "TYPE" + "='" + escapeSql(fileType) + "'";
            try {
                dbHelper.delete("weiyun_cache_5_0", whereClause);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same upsert pattern as saveCacheItem, keyed by TYPE_ID in the category table and written
     * through categoryToValues.
     */
    public void saveCategory(FileTypeInfo info) {
        boolean haveData = false;
        if (dbHelper != null && info != null) {
            Cursor cursor = null;
            String whereClause = "TYPE_ID" + "='" + escapeSql(info.typeId) + "'";
            try {
                cursor = dbHelper.query("weiyun_category",
                        whereClause);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        haveData = true;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            try {
                if (haveData) {
                    dbHelper.update(
                            "weiyun_category",
                            categoryToValues(info), whereClause);
                } else {
                    dbHelper.insert("weiyun_category", categoryToValues(info));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the stored TOTAL for one category, or 0 when the row is missing, dbHelper is null or
     * the query throws.
     */
    public int getCategoryTotal(String typeId) {
        int total = 0;
        if (dbHelper != null) {
            Cursor cursor = null;
            try {
                String whereClause = "TYPE_ID" + " = '" + escapeSql(typeId) + "'";
                cursor = dbHelper.query("weiyun_category", whereClause);
                if (cursor != null && cursor.moveToFirst()) {
                    total = cursor.getInt(cursor.getColumnIndex("TOTAL"));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return total;
    }

    /**
     * Returns one page of cached files of a type, newest CREATE_TIME first. The row at offset is
     * added before the loop, so any valid offset yields at least one item, and the loop adds up to
     * length - 1 more, stopping at the last row. Example: 120 rows, offset 100, length 50 gives
     * rows 100 to 119, twenty items. An offset past the last row makes moveToPosition fail and the
     * list stays empty.
     */
    public LinkedList<FileInfo> loadCacheItems(String typeId, int offset, int length) {
        LinkedList<FileInfo> infos = new LinkedList<FileInfo>();
        if (dbHelper != null) {
            Cursor cursor = null;
            String whereClause = "TYPE" + " = '" + escapeSql(typeId) + "'";
            try {
                cursor = dbHelper.query("weiyun_cache_5_0",
                        whereClause, "CREATE_TIME DESC");
                if (cursor != null && cursor.moveToPosition(offset)) {
                    infos.add(readFileInfo(cursor));
                    for (int i = 1; i < length; i++) {
                        if (cursor.moveToNext()) {
                            infos.add(readFileInfo(cursor));
                        } else {
                            break;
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
        return infos;
    }

    /**
     * Returns every category in the cursor's order, or an empty list when there are none, dbHelper
     * is null or the query throws.
     */
    public LinkedList<FileTypeInfo> getCategories() {
        Cursor cursor = null;
        LinkedList<FileTypeInfo> infos = new LinkedList<FileTypeInfo>();
        if (dbHelper != null) {
            try {
                cursor = dbHelper.query("weiyun_category", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        infos.add(readFileTypeInfo(cursor));
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return infos;
    }

    /**
     * Requires a non-null cursor already positioned on a row. EXTENSIONS is split back on commas;
     * when that column is null, extensions keeps whatever value a new FileTypeInfo starts with.
     */
    public FileTypeInfo readFileTypeInfo(Cursor cursor) {
        FileTypeInfo info = new FileTypeInfo();
        info.typeId = cursor.getString(cursor.getColumnIndex("TYPE_ID"));
        info.typeName = cursor.getString(cursor.getColumnIndex("TYPE_NAME"));
        info.total = cursor.getInt(cursor.getColumnIndex("TOTAL"));
        info.showType = cursor.getShort((cursor.getColumnIndex("SHOW_TYPE")));
        info.iconUrl = cursor.getString(cursor.getColumnIndex("ICON_URL"));
        String ext = cursor.getString(cursor.getColumnIndex("EXTENSIONS"));
        if (ext != null) {
            String[] exts = ext.split(",");
            info.extensions = new ArrayList<String>();
            for (String item : exts) {
                info.extensions.add(item);
            }
        }
        return info;
    }

    // 转义单引号，避免拼接到 SQL 条件中时被截断
    private static String escapeSql(String value) {
        // Null passes through unchanged, and string concatenation then puts the text null into the
        // clause, as in TYPE='null'.
        return value == null ? null : value.replace("'", "''");
    }
}
