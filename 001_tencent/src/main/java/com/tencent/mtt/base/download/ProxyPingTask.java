/*
 * Checks whether an HTTP proxy can reach a fixed check URL and reports the result through the Task
 * observer. The constructor builds the proxy from a URL and sets the status to 5. run changes it
 * to 3 only when the request through the proxy returns 200 or 204, and fires the observer event
 * once on every path.
 */
package com.tencent.mtt.base.download;

import com.tencent.mtt.base.task.Task;
import com.tencent.mtt.base.task.TaskObserver;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.x5.X5ProxyService;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class ProxyPingTask extends Task {
    /**
     * Stays null when no proxy URL is given, and run then skips the request.
     */
    private Proxy proxy = null;

    /**
     * A null purl leaves proxy null, and run then reports the initial status without a request. A
     * URL with no explicit port uses the default port of its protocol.
     */
    public ProxyPingTask(TaskObserver observer, URL purl) {
        if (purl != null) {
            int port = purl.getPort() != -1 ? purl.getPort() : purl.getDefaultPort();
            InetSocketAddress address = new InetSocketAddress(purl.getHost(), port);
            this.proxy = new Proxy(Proxy.Type.HTTP, address);
        }
        addObserver(observer);
        this.mTaskType = (byte) -1;
        this.mStatus = (byte) 5;
    }

    public void run() {
        if (this.proxy == null) {
            fireObserverEvent();
            return;
        }
        X5ProxyService proxyService = X5ProxyService.getInstance();
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://proxy-check.example/ping");
            // The connection is opened through the proxy, so the reply shows whether the proxy
            // path works.
            conn = (HttpURLConnection) url.openConnection(this.proxy);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "text/html; charset=utf-8");
            // Identity headers come from the proxy service; Q-UA and Q-UA2 are sent only when
            // public settings enable them.
            if (BrowserEngine.getInstance().getPublicSettings().isEnableQua()) {
                conn.setRequestProperty("Q-UA", proxyService.getQUA(false, null, null));
            }
            if (BrowserEngine.getInstance().getPublicSettings().isEnableQua2()) {
                conn.setRequestProperty("Q-UA2", proxyService.getQUA2(false, null, null));
            }
            conn.setRequestProperty("Q-GUID", proxyService.getGUID());
            conn.setRequestProperty("Q-Auth", proxyService.getQAuth());
            conn.connect();
            // The response body is opened and closed without being read; only the response code is
            // used.
            conn.getInputStream().close();
            switch (conn.getResponseCode()) {
                case 200:
                case 204:
                    this.mStatus = (byte) 3;
                    break;
            }
        } catch (Throwable th) {
        } finally {
            // The finally block disconnects and notifies observers whether or not the ping
            // succeeded.
            if (conn != null) {
                conn.disconnect();
            }
            fireObserverEvent();
        }
    }

    /**
     * Nothing is stopped here; a running ping ends only through its own timeouts.
     */
    public void cancel() {
    }
}
