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
}
