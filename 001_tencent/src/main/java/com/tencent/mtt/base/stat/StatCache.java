/*
 * Holds the stats still to be uploaded in one StatUploadReq guarded by the instance lock. Session
 * records are merged in, an upload works on a snapshot, and once the server accepts it the sent
 * amounts are subtracted, so records added meanwhile survive. The JCE-encoded file under the app's
 * files dir is merged into memory by load, while save overwrites it with the whole in-memory
 * state.
 */
package com.tencent.mtt.base.stat;

import MTT.StatEvent;
import MTT.StatUploadReq;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.mtt.boot.browser.Shutdownable;
import com.tencent.mtt.browser.engine.BrowserEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The local store of stats not yet uploaded: held in memory and kept in the file "stat_cache.dat"
 * in the app's files dir (JCE-encoded StatUploadReq). StatLoader reads the file at boot; shutdown
 * writes it; an upload the server accepted takes what it sent out of the store.
 */
public class StatCache implements Shutdownable {
    private static final String FILE_NAME = "stat_cache.dat";

    private static StatCache sInstance;

    private StatUploadReq mPending = new StatUploadReq();

    public static synchronized StatCache getInstance() {
        if (sInstance == null) {
            sInstance = new StatCache();
        }
        return sInstance;
    }

    private File getFile() {
        return new File(BrowserEngine.getInstance().getContext().getFilesDir(), FILE_NAME);
    }

    /**
     * Counts add per key: 3 held plus 2 incoming gives 5; events are appended. The passed maps are
     * only read.
     */
    synchronized void merge(Map<String, Integer> keyCounts, Map<Integer, Integer> idCounts, List<StatEvent> events) {
        for (Map.Entry<String, Integer> e : keyCounts.entrySet()) {
            Integer old = mPending.keyCounts.get(e.getKey());
            mPending.keyCounts.put(e.getKey(), (old == null ? 0 : old) + e.getValue());
        }
        for (Map.Entry<Integer, Integer> e : idCounts.entrySet()) {
            Integer old = mPending.idCounts.get(e.getKey());
            mPending.idCounts.put(e.getKey(), (old == null ? 0 : old) + e.getValue());
        }
        mPending.events.addAll(events);
    }

    /** A copy of what the store holds now. */
    synchronized StatUploadReq snapshot() {
        // The copy has its own maps and list, so merges during an upload do not change what is
        // being sent.
        StatUploadReq copy = new StatUploadReq();
        copy.keyCounts.putAll(mPending.keyCounts);
        copy.idCounts.putAll(mPending.idCounts);
        copy.events.addAll(mPending.events);
        return copy;
    }

    synchronized boolean isEmpty() {
        return mPending.keyCounts.isEmpty() && mPending.idCounts.isEmpty() && mPending.events.isEmpty();
    }

    /** Takes out what an accepted upload sent; records added since then stay. */
    synchronized void remove(StatUploadReq sent) {
        for (Map.Entry<String, Integer> e : sent.keyCounts.entrySet()) {
            Integer held = mPending.keyCounts.get(e.getKey());
            // Held 5 minus sent 3 leaves 2; held 3 minus sent 3, or a key no longer held, drops
            // the key.
            int left = (held == null ? 0 : held) - e.getValue();
            if (left > 0) {
                mPending.keyCounts.put(e.getKey(), left);
            } else {
                mPending.keyCounts.remove(e.getKey());
            }
        }
        for (Map.Entry<Integer, Integer> e : sent.idCounts.entrySet()) {
            Integer held = mPending.idCounts.get(e.getKey());
            int left = (held == null ? 0 : held) - e.getValue();
            if (left > 0) {
                mPending.idCounts.put(e.getKey(), left);
            } else {
                mPending.idCounts.remove(e.getKey());
            }
        }
        // Every held event equal to one that was sent is removed.
        mPending.events.removeAll(sent.events);
    }

    synchronized void load() {
        File file = getFile();
        if (!file.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                // Reads the whole file into memory before decoding.
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StatUploadReq stored = new StatUploadReq();
            JceInputStream is = new JceInputStream(bytes.toByteArray());
            // Must match the UTF-8 encoding that save writes with.
            is.setServerEncoding("UTF-8");
            // A decode failure throws before merge, so memory is left untouched.
            stored.readFrom(is);
            merge(stored.keyCounts, stored.idCounts, stored.events);
        } catch (Exception e) {
            // An unreadable store is dropped; the next save writes a fresh one.
        }
    }

    synchronized void save() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("UTF-8");
        mPending.writeTo(os);
        try {
            // Opening truncates the old file, so it always holds exactly the current store.
            FileOutputStream out = new FileOutputStream(getFile());
            try {
                out.write(os.toByteArray());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Kept in memory; a later save may succeed.
        }
    }

    @Override
    public void shutdown() {
        // Only the store is written; session records reach it through StatDataManager's own
        // shutdown.
        save();
    }
}
