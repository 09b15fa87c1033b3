package com.tencent.mtt.base.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import java.util.List;

/**
 * Helpers for the download provider's Uris and rows.
 */
public class DownloadUtils {

    /**
     * The task id is the segment after the token: …/downloadspeed/&lt;token&gt;/&lt;id&gt;.
     * Returns -1 when there is none.
     */
    public static int getTaskIdFromUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3) {
            return -1;
        }
        try {
            return Integer.parseInt(segments.get(2));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static ContentValues cursorToContentValues(Cursor c) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, values);
        return values;
    }
}
