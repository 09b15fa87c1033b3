/*
 * Maps a DownloadTask to ContentValues keyed by the download table's column names, maps a cursor
 * row back to a task, and reads the new row's id from an insert's Uri. toContentValues and
 * fromCursor use the same column names for the same fields. A column renamed or added in one
 * method must also be changed in the other, or rows will not round-trip.
 */
package com.tencent.mtt.base.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.mtt.browser.download.DownloadOperations;
import com.tencent.mtt.browser.download.DownloadTask;

/**
 * Converts between a DownloadTask and a row of the provider's download table.
 */
public class DownloadDbUtils {

    /**
     * The id is left out while the task has none (-1), so that the provider assigns one.
     */
    public static ContentValues toContentValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        // A real id in the values makes them name that exact row.
        if (task.getTaskId() != -1) {
            values.put("id", task.getTaskId());
        }
        values.put("url", task.getTaskUrl());
        values.put("filename", task.getFileName());
        values.put("filefolderpath", task.getFileFolderPath());
        values.put("totalsize", task.getTotalSize());
        values.put("downloadedsize", task.getDownloadedSize());
        values.put("status", task.getStatus());
        // Stored as 1 or 0. fromCursor treats only 1 as true, so any other stored number reads
        // back as false.
        values.put("supportresume", task.isSupportResume() ? 1 : 0);
        values.put("createdate", task.getCreateDate());
        values.put("donedate", task.getEndTime());
        values.put("referer", task.getReferer());
        values.put("flag", task.getFlag());
        values.put("costtime", task.getCostTime());
        values.put("etag", task.getETag());
        values.put("threadnum", task.getThreadNum());
        values.put("annotation", task.getAnnotation());
        values.put("annotationext", task.getAnnotationExt());
        // The generic extend columns carry named fields: extend_1 the package name, extend_3 the
        // original URL and extend_4 the post data. fromCursor reads them back from the same
        // columns.
        values.put("extend_1", task.getPackageName());
        values.put("extend_2", task.getExtend2());
        values.put("extend_3", task.getOriginalUrl());
        values.put("extend_4", task.getPostData());
        values.put("versionname", task.getVersionName());
        // The field is read directly because it has no getter. fromCursor assigns it back the same
        // way.
        values.put("extend_7", task.mExtend7);
        values.put("extend_8", task.getExtend8());
        values.put("ext_flag", task.getExtFlag());
        return values;
    }

    /**
     * Builds the task of the cursor's current row.
     */
    public static DownloadTask fromCursor(Context context, Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // query's projection must include every column read here except download_operations.
        DownloadTask task = new DownloadTask(context, c.getString(c.getColumnIndexOrThrow("url")));
        task.setTaskId(c.getInt(c.getColumnIndexOrThrow("id")));
        task.setFileName(c.getString(c.getColumnIndexOrThrow("filename")), false);
        task.setFileFolderPath(c.getString(c.getColumnIndexOrThrow("filefolderpath")), false);
        task.setTotalSize(c.getLong(c.getColumnIndexOrThrow("totalsize")));
        task.setDownloadedSize(c.getLong(c.getColumnIndexOrThrow("downloadedsize")), false);
        // The stored int is narrowed to a byte, so only -128..127 survive unchanged. For example,
        // 200 would come back as -56.
        task.setStatusQuietly((byte) c.getInt(c.getColumnIndexOrThrow("status")));
        task.setSupportResume(c.getInt(c.getColumnIndexOrThrow("supportresume")) == 1);
        task.setCreateDate(c.getLong(c.getColumnIndexOrThrow("createdate")), false);
        task.setEndTime(c.getLong(c.getColumnIndexOrThrow("donedate")));
        task.setReferer(c.getString(c.getColumnIndexOrThrow("referer")));
        task.setFlag(c.getInt(c.getColumnIndexOrThrow("flag")), false);
        task.setCostTime(c.getLong(c.getColumnIndexOrThrow("costtime")));
        task.setETag(c.getString(c.getColumnIndexOrThrow("etag")), false);
        task.setThreadNum(c.getInt(c.getColumnIndexOrThrow("threadnum")), false);
        task.setAnnotation(c.getString(c.getColumnIndexOrThrow("annotation")), false);
        task.setAnnotationExt(c.getString(c.getColumnIndexOrThrow("annotationext")), false);
        task.setPackageName(c.getString(c.getColumnIndexOrThrow("extend_1")), false);
        task.setExtend2(c.getLong(c.getColumnIndexOrThrow("extend_2")), false);
        task.setOriginalUrl(c.getString(c.getColumnIndexOrThrow("extend_3")), false);
        task.setPostData(c.getString(c.getColumnIndexOrThrow("extend_4")), false);
        task.setVersionName(c.getString(c.getColumnIndexOrThrow("versionname")), false);
        task.mExtend7 = c.getString(c.getColumnIndexOrThrow("extend_7"));
        task.setExtend8(c.getString(c.getColumnIndexOrThrow("extend_8")));
        task.setExtFlag(c.getLong(c.getColumnIndexOrThrow("ext_flag")), false);
        // This column is optional. getColumnIndex returns -1 when the projection lacks it, and the
        // task's operations are then left as the constructor set them.
        int operations = c.getColumnIndex("download_operations");
        if (operations >= 0) {
            task.mOperations = DownloadOperations.parse(c.getString(operations));
            // The first type of the parsed operations is copied into task.operation, with 0 as the
            // second argument.
            task.operation.set(task.mOperations.firstType(), 0);
        }
        return task;
    }

    /**
     * The id at the end of an inserted row's Uri, or -1 without one.
     */
    public static int parseId(Uri uri) {
        // A null Uri, as from a failed insert, gives -1 without parsing.
        if (uri == null) {
            return -1;
        }
        try {
            // A last path segment that is not a number makes ContentUris.parseId throw. The catch
            // below turns that into -1 as well.
            return (int) ContentUris.parseId(uri);
        } catch (Exception e) {
            return -1;
        }
    }
}
