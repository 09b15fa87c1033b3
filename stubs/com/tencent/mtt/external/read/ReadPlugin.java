package com.tencent.mtt.external.read;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.external.read.inhost.IQBReadInterface;
import com.tencent.mtt.external.read.inhost.ReadServiceManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the reading plug-in (a separate plug-in package loaded by the host). It only
 * prefetches (it reads the page on a worker thread and reports back on the main thread) and
 * tags reading-mode urls with their channel.
 */
public class ReadPlugin implements IQBReadInterface {

    @Override
    public void preFetchNewsContent(final String url, final ReadServiceManager.PrefetchCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("read-prefetch") {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    byte[] buf = new byte[4096];
                    while (in.read(buf) > 0) {
                    }
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPrefetchDone(url);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public String addReadChannel(String url, String channel) {
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "mttChannel=" + channel;
    }

    /** Keeps no articles for offline reading, so there is nothing to delete. */
    @Override
    public void clearAllOfflineData() {
    }
}
