/*
 * Loads images by URL through the shared image cache and saves them as thumbnails. loadAndSave
 * saves a cached bitmap directly; otherwise it queues a DownloadTask. That task's observer puts
 * the downloaded bytes into the cache, reads them back as a bitmap and passes it to scaleAndSave.
 * loadBitmap reads icons from the same cache and can fall back to a generated icon.
 */
package com.tencent.mtt.base.download;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.common.imagecache.CachedImage;
import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.ui.image.ImageCacheManager.ImageCache;
import com.tencent.mtt.base.utils.AppUtils;
import com.tencent.mtt.base.utils.DownloadSettings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.item.model.IconItem;
import com.tencent.mtt.uifw2.base.ui.widget.QBSize;

public class ImageLoadHelper {
    public static void loadAndSave(final String url, final String folder, final String name) {
        if (!TextUtils.isEmpty(url)) {
            final ImageCache cache = BrowserEngine.getInstance().getImageCache();
            CachedImage aResources = cache.get(url);
            Bitmap bitmap = null;
            if (aResources != null) {
                bitmap = aResources.getBitmap();
            }
            if (bitmap != null) {
                // A bitmap found in the cache is saved at its current size, whereas a downloaded
                // one goes through scaleAndSave.
                DownloadSettings.saveThumbnail(name, folder, bitmap);
                return;
            }
            final DefaultTaskObserver observer = new DefaultTaskObserver() {
                // super is called first, so the handling in DefaultTaskObserver runs before the
                // image is cached and saved.
                public void onTaskCompleted(Task task) {
                    super.onTaskCompleted(task);
                    cacheAndSave(folder, name, ((DownloadTask) task).getResponseData(), url);
                }

                public void onTaskFailed(Task task) {
                    super.onTaskFailed(task);
                    // Passing null makes cacheAndSave do nothing, so a failed download saves no
                    // thumbnail.
                    cacheAndSave(folder, name, null, url);
                }
            };
            DownloadTask dTask = new DownloadTask(url, observer);
            TaskManager.getInstance().addTask(dTask);
        }
    }

    private static void cacheAndSave(String folder, String name, byte[] result, String url) {
        if (result != null) {
            ImageCache cache = BrowserEngine.getInstance().getImageCache();
            // The bytes reach a bitmap only through the cache, by put and then get; if get yields
            // no bitmap, nothing is saved.
            cache.put(url, result);
            CachedImage aResources = cache.get(url);
            Bitmap bitmap = null;
            if (aResources != null) {
                bitmap = aResources.getBitmap();
            }
            if (bitmap != null) {
                scaleAndSave(bitmap, folder, name);
            }
        }
    }

    public static Bitmap loadBitmap(IconItem item) {
        Bitmap bitmap = null;
        String imgUrl = item.getIconUrl();
        // An icon URL of "0" is treated as missing and goes straight to the fallback.
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.equals("0")) {
            ImageCache cache = BrowserEngine.getInstance().getImageCache();
            CachedImage aResources = cache.get(imgUrl);
            if (aResources != null) {
                bitmap = aResources.getBitmap();
            }
            if (bitmap != null) {
                return bitmap;
            }
        }
        // A generated icon is returned only when the item has a fallback; otherwise the result is
        // null.
        return item.hasFallbackIcon() ? AppUtils.createIconBitmap(item.getFallbackSource(), item.getFallbackOption()) : bitmap;
    }

    public static Bitmap scaleAndSave(Bitmap bitmap, String folder, String name) {
        QBSize scrSize = AppUtils.getScreenSize();
        // Only a bitmap whose size differs from the screen is scaled and saved. A null bitmap, or
        // one already at screen size, is returned unchanged and not saved.
        if (!(bitmap == null || (bitmap.getWidth() == scrSize.width && bitmap.getHeight() == scrSize.height))) {
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, scrSize.width, scrSize.height, true);
            } catch (OutOfMemoryError e) {
            }
            if (bitmap != null) {
                DownloadSettings.saveThumbnail(name, folder, bitmap);
            }
        }
        return bitmap;
    }
}
