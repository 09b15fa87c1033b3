package com.tencent.mtt.browser.file;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.x86.R;

/**
 * Helpers for the file manager's category lists.
 */
public class FileListUtils2 {

    /**
     * The title of a home-grid content type (1 apk, 2 photo, 3 video, 4 music, 5 document,
     * 6 archive, 9 web page, 10 other).
     */
    public static String getCategoryTitle(byte contentType) {
        switch (contentType) {
            case 1:
                return SkinStrings.getString(R.string.file_category_apk);
            case 2:
                return SkinStrings.getString(R.string.file_category_photo);
            case 3:
                return SkinStrings.getString(R.string.file_category_video);
            case 4:
                return SkinStrings.getString(R.string.file_category_music);
            case 5:
                return SkinStrings.getString(R.string.file_category_doc);
            case 6:
                return SkinStrings.getString(R.string.file_category_zip);
            case 9:
                return SkinStrings.getString(R.string.file_category_web);
            default:
                return SkinStrings.getString(R.string.file_category_other);
        }
    }
}
