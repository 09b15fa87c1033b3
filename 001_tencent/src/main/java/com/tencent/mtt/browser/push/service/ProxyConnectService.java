/*
 * Warms a connection to the given URL by opening and at once closing it on a new thread per call,
 * so the caller never waits on the network; failures are swallowed and a null URL starts nothing.
 */
package com.tencent.mtt.browser.push.service;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a connection to the QProxy ahead of use, on a worker thread.
 */
public class ProxyConnectService {
    private static ProxyConnectService instance;

    public static synchronized ProxyConnectService getInstance() {
        if (instance == null) {
            instance = new ProxyConnectService();
        }
        return instance;
    }

    public void connect(final URL proxyUrl) {
        if (proxyUrl == null) {
            return;
        }
        new Thread("ProxyConnect") {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) proxyUrl.openConnection();
                    // Bounds the connect step to five seconds so an unreachable host can't hold
                    // the thread.
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
