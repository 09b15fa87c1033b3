/*
 * Fetches an image over HTTP on one background thread, decodes it to a Bitmap and passes it to the
 * callback wrapped in an ImageResult. On any failure the callback is not called at all.
 */
package com.tencent.common.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.common.imagecache.imagepipeline.callback.ImageLoadCallback;
import com.tencent.common.imagecache.imagepipeline.result.ImageResult;
import com.tencent.common.utils.FileUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL on a worker thread and hands the decoded bitmap to the callback; an image
 * that can't be fetched or decoded is not reported.
 */
public class ImageLoader {
    /**
     * With a single thread, loads run one after another in the order they were asked for, so a
     * slow server delays every later load.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void loadImage(final String url, final ImageLoadCallback callback) {
        worker.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    // Connecting and reading each give up after 15 seconds, and the resulting
                    // exception is swallowed like any other.
                    conn.setReadTimeout(15000);
                    in = conn.getInputStream();
                    // Returns null for data that is not a decodable image, which also ends with no
                    // callback.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                } finally {
                    // The stream is closed before disconnect, which releases the connection
                    // whether or not the fetch succeeded.
                    FileUtils.closeQuietly(in);
                    if (conn != null)
                        conn.disconnect();
                }
                // The callback runs on the worker thread. Its timeout argument is always false,
                // because a load that timed out is never reported.
                if (bitmap != null)
                    callback.onImageLoaded(new ImageResult(bitmap), url, false);
            }
        });
    }
}
