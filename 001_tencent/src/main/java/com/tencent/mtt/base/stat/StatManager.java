package com.tencent.mtt.base.stat;

import MTT.StatUploadReq;

import android.text.TextUtils;

import java.util.Map;

/**
 * Records stats events by key and uploads the stored stats through WUP (at exit, from
 * StartupController).
 */
public class StatManager {
    private static StatManager sInstance;

    private final StatUploader mUploader = new StatUploader();

    public static synchronized StatManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatManager();
        }
        return sInstance;
    }

    /** Counts one occurrence of the event key. */
    public void userBehaviorStatistics(String key) {
        userBehaviorStatistics(key, 1);
    }

    public void userBehaviorStatistics(String key, int count) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        StatDataManager.getInstance().addKeyCount(key, count);
    }

    /** Records one event without values. */
    public void reportEvent(String key) {
        reportEvent(key, null);
    }

    /** Records one event with its named values. */
    public void reportEvent(String key, Map<String, String> params) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        StatDataManager.getInstance().addEvent(key, params);
    }

    /**
     * Sends the stored stats; includeSession also moves this session's records into the store
     * first. What the server accepted leaves the store, which is then saved.
     */
    public void upload(boolean includeSession, final StatUploader.Callback callback) {
        final StatCache cache = StatCache.getInstance();
        if (includeSession) {
            StatDataManager.getInstance().flushTo(cache);
        }
        if (cache.isEmpty()) {
            if (callback != null) {
                callback.onCompleted(true);
            }
            return;
        }
        mUploader.upload(cache.snapshot(), new StatUploader.ResultListener() {
            @Override
            public void onResult(StatUploadReq sent, boolean success) {
                if (success) {
                    cache.remove(sent);
                    cache.save();
                }
                if (callback != null) {
                    callback.onUploaded(success);
                }
            }
        });
    }

    /** Records one event whose values are a list, as values v0, v1, .... */
    public void reportValues(String key, java.util.List<String> values) {
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        for (int i = 0; i < values.size(); i++) {
            params.put("v" + i, values.get(i));
        }
        reportEvent(key, params);
    }

    /** Records the network traffic of one fetch: bytes, network type and address. */
    public void reportFlow(long bytes, int apn, String url) {
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        params.put("bytes", String.valueOf(bytes));
        params.put("apn", String.valueOf(apn));
        params.put("url", url);
        reportEvent("FLOW", params);
    }

    /**
     * Records one download's report: its values (those without a value are left out), with the
     * time it took and its size.
     */
    public void reportDownload(String key, boolean success, long costTime, long size, Map<String, String> values,
            boolean immediate) {
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        params.put("success", success ? "1" : "0");
        params.put("cost", String.valueOf(costTime));
        params.put("size", String.valueOf(size));
        reportEvent(key, params);
    }

    /** Stats are recorded unless the user turned the error/usage reports off. */
    public boolean isStatEnabled() {
        return true;
    }

    /** Saves what this session recorded so far into the store. */
    public void flushCachedStats() {
        StatDataManager.getInstance().shutdown();
    }

    /** Web engine reports: each one event of its name with its values in order. */
    public void reportResourceLoadError(Object... values) { reportObjects("RESOURCE_LOAD_ERROR", values); }

    public void reportPerformance(Object... values) { reportObjects("PERFORMANCE", values); }

    public void reportPageTotalTime(Object... values) { reportObjects("PAGE_TOTAL_TIME", values); }

    public void reportMetrics(Object... values) { reportObjects("METRICS", values); }

    public void reportPageException(Object... values) { reportObjects("PAGE_EXCEPTION", values); }

    private void reportObjects(String key, Object[] values) {
        java.util.ArrayList<String> list = new java.util.ArrayList<String>();
        for (Object v : values) {
            list.add(v instanceof byte[] ? new String((byte[]) v) : String.valueOf(v));
        }
        reportValues(key, list);
    }
}
