package com.tencent.mtt.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.common.http.MttResponse;
import com.tencent.mtt.base.net.HttpRequester;
import com.tencent.mtt.base.net.MttRequest;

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
        return new File(new File(folder, ".thumbnails"), fileName + ".png");
    }

    public static Bitmap readThumbnail(String fileName, String folder) {
        File file = thumbnailFile(fileName, folder);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static boolean saveThumbnail(String fileName, String folder, Bitmap bitmap) {
        File file = thumbnailFile(fileName, folder);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        } finally {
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

    /** Fetches the picture at the address on a new thread and keeps it as the download's picture. */
    public static void loadThumbnail(final String url, final String fileName, final String folder) {
        if (url == null || fileName == null || folder == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequester requester = new HttpRequester();
                try {
                    MttRequest request = new MttRequest();
                    request.setUrl(url);
                    MttResponse response = requester.execute(request);
                    if (response.getStatusCode() == 200 && response.getInputStream() != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(response.getInputStream());
                        if (bitmap != null) {
                            saveThumbnail(fileName, folder, bitmap);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    requester.close();
                }
            }
        }, "download_thumbnail").start();
    }
}
