/*
 * Finds three web storage areas through the engine's context and either sums their sizes into a
 * CacheInfo or deletes their contents. Both paths share the helpers naming the two database files
 * and the app_webview directory, so an area added to one helper is measured and cleared alike.
 */
package com.tencent.mtt.browser.x5.webcore.cache;

import android.content.Context;

import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.File;

/**
 * The web cache on disk: the app's cache directory, the web view's databases and its page
 * storage directory. getCacheInfo measures them and clearCache empties them.
 */
public class CacheManager implements com.tencent.mtt.boot.browser.Shutdownable {

    private static CacheManager sInstance;

    public static synchronized CacheManager getInstance() {
        if (sInstance == null)
            sInstance = new CacheManager();
        return sInstance;
    }

    private static Context context() {
        return BrowserEngine.getInstance().getContext();
    }

    private static File[] databaseFiles() {
        Context ctx = context();
        return new File[]{ctx.getDatabasePath("webview.db"), ctx.getDatabasePath("webviewCache.db")};
    }

    private static File storageDir() {
        return new File(context().getApplicationInfo().dataDir, "app_webview");
    }

    public CacheInfo getCacheInfo() {
        long databases = 0;
        for (File f : databaseFiles())
            databases += sizeOf(f);
        return new CacheInfo(sizeOf(context().getCacheDir()), databases, sizeOf(storageDir()));
    }

    public void clearCache() {
        deleteContents(context().getCacheDir());
        for (File f : databaseFiles())
            f.delete();
        deleteContents(storageDir());
    }

    /**
     * Walks a directory recursively adding file lengths; a missing path counts 0, and a directory
     * whose listing fails adds nothing for its children.
     */
    private static long sizeOf(File f) {
        if (f == null || !f.exists())
            return 0;
        if (f.isFile())
            return f.length();
        long size = 0;
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                size += sizeOf(c);
        return size;
    }

    /**
     * Deletes depth first, emptying each subdirectory before deleting it, because File.delete does
     * not remove a non-empty directory; the top directory itself is kept.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null)
            return;
        for (File c : children) {
            if (c.isDirectory())
                deleteContents(c);
            c.delete();
        }
    }

    /** Nothing is held open between calls, so there is nothing to close at exit. */
    public void shutdown() {
    }
}
