/*
 * Holds the chosen download storage in a static field, and reads, writes or deletes a download's
 * PNG picture. All three picture methods build the path through thumbnailFile, so they always
 * agree on where the file is.
 */
package com.tencent.mtt.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Download settings kept in memory for the download code.
 */
public class DownloadSettings {
    /** Which storage downloads go to (the "setting_download_key" setting). */
    public static int downloadKey = 0;

    /** A download's picture (its icon or a preview): folder/.thumbnails/name.png. */
    private static File thumbnailFile(String fileName, String folder) {
        // For name "a.apk" in folder "/sdcard/Download" this gives
        // /sdcard/Download/.thumbnails/a.apk.png. The dot-prefixed folder counts as hidden by
        // FileFilterUtils.isHiddenName.
        return new File(new File(folder, ".thumbnails"), fileName + ".png");
    }

    public static Bitmap readThumbnail(String fileName, String folder) {
        File file = thumbnailFile(fileName, folder);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static boolean saveThumbnail(String fileName, String folder, Bitmap bitmap) {
        File file = thumbnailFile(fileName, folder);
        // Creates .thumbnails on the first save. The result is not checked: if creation fails,
        // opening the stream throws and the method returns false.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the platform ignores the quality value of 100.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
            // The stream is closed whether or not compress succeeded. A failure to close is
            // swallowed so the compress result still reaches the caller.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void deleteThumbnail(String fileName, String folder) {
        if (fileName != null && folder != null) {
            thumbnailFile(fileName, folder).delete();
        }
    }
}
