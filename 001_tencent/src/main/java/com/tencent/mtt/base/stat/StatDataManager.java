package com.tencent.mtt.base.stat;

import MTT.StatEvent;

import com.tencent.mtt.boot.browser.Shutdownable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The stats recorded in this session, in memory: a count per event key, a count per counter id,
 * and the events with values. They move into the local store (StatCache) at shutdown, or when an
 * upload takes them along.
 */
public class StatDataManager implements Shutdownable {
    private static StatDataManager sInstance;

    private HashMap<String, Integer> mKeyCounts = new HashMap<String, Integer>();
    private HashMap<Integer, Integer> mIdCounts = new HashMap<Integer, Integer>();
    private ArrayList<StatEvent> mEvents = new ArrayList<StatEvent>();

    public static synchronized StatDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatDataManager();
        }
        return sInstance;
    }

    synchronized void addKeyCount(String key, int count) {
        Integer old = mKeyCounts.get(key);
        mKeyCounts.put(key, (old == null ? 0 : old) + count);
    }

    synchronized void addIdCount(int id, int count) {
        Integer old = mIdCounts.get(id);
        mIdCounts.put(id, (old == null ? 0 : old) + count);
    }

    synchronized void addEvent(String key, Map<String, String> params) {
        mEvents.add(new StatEvent(key, params == null ? null : new HashMap<String, String>(params)));
    }

    /** Hands the session's records to the store and starts over. */
    synchronized void flushTo(StatCache cache) {
        cache.merge(mKeyCounts, mIdCounts, mEvents);
        mKeyCounts = new HashMap<String, Integer>();
        mIdCounts = new HashMap<Integer, Integer>();
        mEvents = new ArrayList<StatEvent>();
    }

    @Override
    public void shutdown() {
        flushTo(StatCache.getInstance());
    }
}
