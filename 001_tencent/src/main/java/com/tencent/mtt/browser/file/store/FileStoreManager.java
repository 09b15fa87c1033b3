/*
 * Keeps one shared scanner, which walks the sdcard into the FileStore index on a worker thread by
 * comparing each path with the rows it already holds, and an optional FileObserver on one folder.
 * Both report through notifyListeners, which posts to the main looper, so listener code never runs
 * on the scan or observer thread. The scanning flag stops a second scan from overlapping a running
 * one.
 */
package com.tencent.mtt.browser.file.store;

import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Scans the sdcard into the FileStore index on a background thread and tells its listeners, on
 * the main thread, when a scan starts, adds or drops files, and ends.
 */
public class FileStoreManager {

    public interface StoreListener {
        void onScanStart();

        void onScanProgress(boolean changed);

        void onScanFinish(boolean changed);

        /** A note for the file window to show (bundle "msgContent"); nothing sends one yet. */
        default void onMessage(Bundle bundle) {
        }
    }

    private static FileStoreManager instance;

    private final ArrayList<StoreListener> listeners = new ArrayList<StoreListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * It is set under the instance lock in resume but cleared by the worker thread without that
     * lock; volatile makes the clear visible to isScanning and to later resume calls.
     */
    private volatile boolean scanning = false;
    private FileObserver watcher = null;

    public static synchronized FileStoreManager getInstance() {
        if (instance == null) {
            instance = new FileStoreManager();
        }
        return instance;
    }

    public synchronized void addListener(StoreListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(StoreListener listener) {
        listeners.remove(listener);
    }

    /**
     * Watches one folder: a file made, deleted or moved in it tells the listeners
     * onScanProgress(true). A null path or enable false stops watching.
     */
    public synchronized void watchPath(String path, boolean enable) {
        // Any earlier watcher is stopped first, so at most one folder is watched at a time.
        setWatchEnabled(false);
        if (path == null || !enable) {
            return;
        }
        watcher = new FileObserver(new File(path), FileObserver.CREATE | FileObserver.DELETE
                | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String name) {
                // Every event, whatever its kind or file name, becomes one progress callback, so a
                // burst of changes posts a burst of callbacks.
                notifyListeners(1, true);
            }
        };
        watcher.startWatching();
    }

    public synchronized void setWatchEnabled(boolean enable) {
        if (!enable && watcher != null) {
            watcher.stopWatching();
            watcher = null;
        }
    }

    /** The file window closed: the folder watch ends. */
    public void release() {
        setWatchEnabled(false);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Starts a scan unless one is running.
     */
    public synchronized void resume() {
        if (scanning) {
            return;
        }
        scanning = true;
        notifyListeners(0, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean changed = false;
                // A scan that throws still clears the flag and sends onScanFinish, with changed
                // false.
                try {
                    changed = scan();
                } catch (Exception e) {
                }
                // The flag is cleared before the finish callback is posted, so a listener that
                // calls resume from onScanFinish can start the next scan.
                scanning = false;
                notifyListeners(2, changed);
            }
        }, "FileStoreScan").start();
    }

    private void notifyListeners(final int what, final boolean changed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are copied under the lock and called outside it, so a listener may add
                // or remove itself during a callback.
                ArrayList<StoreListener> copy;
                synchronized (FileStoreManager.this) {
                    copy = new ArrayList<StoreListener>(listeners);
                }
                for (StoreListener listener : copy) {
                    if (what == 0) {
                        listener.onScanStart();
                    } else if (what == 1) {
                        listener.onScanProgress(changed);
                    } else {
                        listener.onScanFinish(changed);
                    }
                }
            }
        });
    }

    /**
     * Indexes each folder under the sdcard root in turn. Folders keep their row while they exist;
     * a file gets a new row when its date or size changed. Rows of vanished paths are dropped.
     */
    boolean scan() {
        FileInfoStore store = FileStore.getInstance().getInfoStore();
        if (store == null) {
            return false;
        }
        store.waitForPendingWrites();
        HashMap<String, FileInfoStore.FileDetail> known = new HashMap<String, FileInfoStore.FileDetail>();
        // Every row returned for type 10 is keyed by its path. Any key not marked as seen by the
        // end of the walk is deleted below.
        for (FileInfoStore.FileDetail entry : store.queryByType((byte) 10, Integer.MAX_VALUE)) {
            known.put(entry.path, entry);
        }
        HashSet<String> seen = new HashSet<String>();
        // This is a one-element array so the recursive index calls share and advance one counter.
        // New ids start above the store's largest id.
        int[] nextId = {store.maxId() + 1};
        boolean changed = false;
        File[] top = store.baseDir.listFiles();
        if (top != null) {
            for (File file : top) {
                ArrayList<FileInfoStore.FileDetail> added = new ArrayList<FileInfoStore.FileDetail>();
                ArrayList<Integer> dropped = new ArrayList<Integer>();
                // Each top-level entry is walked and written as its own batch. Listeners hear
                // progress after each batch that changed something, so the index fills folder by
                // folder.
                index(file, 0, known, seen, nextId, added, dropped);
                if (!added.isEmpty() || !dropped.isEmpty()) {
                    // The stale rows of changed files are deleted before their replacements are
                    // inserted.
                    store.deleteByIds(dropped);
                    store.insertEntries(added);
                    store.waitForPendingWrites();
                    changed = true;
                    notifyListeners(1, true);
                }
            }
        }
        ArrayList<Integer> gone = new ArrayList<Integer>();
        // Paths the walk never reached lose their rows here, including anything under a name
        // starting with a dot.
        for (FileInfoStore.FileDetail entry : known.values()) {
            if (!seen.contains(entry.path)) {
                gone.add(entry.id);
            }
        }
        if (!gone.isEmpty()) {
            store.deleteByIds(gone);
            store.waitForPendingWrites();
            changed = true;
        }
        return changed;
    }

    private void index(File file, int parentId, HashMap<String, FileInfoStore.FileDetail> known, HashSet<String> seen,
                       int[] nextId, ArrayList<FileInfoStore.FileDetail> added, ArrayList<Integer> dropped) {
        // A name starting with a dot is skipped, along with everything under it.
        if (file.getName().startsWith(".")) {
            return;
        }
        String path = file.getAbsolutePath();
        boolean isDir = file.isDirectory();
        FileInfoStore.FileDetail old = known.get(path);
        int id;
        // A folder keeps its row whenever it still exists, which keeps its id, and so its
        // children's parentId, stable. A file keeps its row only when both date and size match.
        // Example: if photo.jpg with id 7 grew from 100 to 120 bytes, 7 goes to dropped and a new
        // row takes the next id, say 42.
        if (old != null && (isDir || (old.modifiedDate == file.lastModified() && old.size == file.length()))) {
            id = old.id;
        } else {
            if (old != null) {
                dropped.add(old.id);
            }
            FileInfoStore.FileDetail entry = new FileInfoStore.FileDetail();
            entry.id = id = nextId[0]++;
            entry.path = path;
            entry.fileName = file.getName();
            entry.type = isDir ? 9 : FileStore.getFileType(file.getName());
            entry.size = isDir ? 0 : file.length();
            // parentId is 0 for top-level entries; otherwise it is the id the parent folder ended
            // up with, whether kept or new.
            entry.parentId = parentId;
            entry.modifiedDate = file.lastModified();
            added.add(entry);
        }
        // A path is marked as seen in both branches, so kept rows survive the deletion pass in
        // scan.
        seen.add(path);
        if (isDir) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    index(child, id, known, seen, nextId, added, dropped);
                }
            }
        }
    }
}
