package com.tencent.common.download;

import android.content.Context;

/**
 * Holds the app's download service binder once the download manager has started, for the
 * download SDK's clients inside the app.
 */
public class DownloadServiceProxy {
    private static DownloadServiceProxy sInstance = null;

    public static synchronized DownloadServiceProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadServiceProxy();
        }
        return sInstance;
    }

    public void setDownloadService(IDownloadService service) {
    }
}
