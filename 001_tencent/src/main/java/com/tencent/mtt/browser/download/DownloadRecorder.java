package com.tencent.mtt.browser.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Remembers what was downloaded from where: for each URL the page it came from, its file name and
 * the kind of record (1 = download added). Also keeps the annotations of the downloads in use.
 */
public class DownloadRecorder {
    /** The annotations (the identifiers callers give their downloads) of the downloads in use. */
    public static class AnnotationCache {
        private final HashSet<String> mAnnotations = new HashSet<String>();

        public synchronized void remove(Collection<String> annotations) {
            if (annotations != null) {
                mAnnotations.removeAll(annotations);
            }
        }
    }

    private final SharedPreferences mPrefs;
    private final AnnotationCache mAnnotationCache = new AnnotationCache();

    public DownloadRecorder(Context context) {
        this.mPrefs = context.getSharedPreferences("download_records", Context.MODE_PRIVATE);
    }

    public void record(String url, String referer, String fileName, int type, String extra, boolean overwrite) {
        if (url == null || (!overwrite && mPrefs.contains(url))) {
            return;
        }
        mPrefs.edit().putString(url, type + "|" + (referer == null ? "" : referer) + "|" + (fileName == null ? "" : fileName)).apply();
    }

    public void remove(String url) {
        if (url != null) {
            mPrefs.edit().remove(url).apply();
        }
    }

    public AnnotationCache getAnnotationCache() {
        return mAnnotationCache;
    }
}
