package com.tencent.mtt.base.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.tencent.mtt.x86.MttApplication.class)
public class BaseDownloadTaskFetchTest {

    @Test
    public void retriesDroppedConnectionsThenFollowsRedirectToTheData() throws Exception {
        final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        final AtomicInteger accepted = new AtomicInteger();
        Thread serving = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = server.accept();
                        int n = accepted.incrementAndGet();
                        byte[] buf = new byte[4096];
                        int len = s.getInputStream().read(buf);
                        String request = len > 0 ? new String(buf, 0, len) : "";
                        OutputStream out = s.getOutputStream();
                        if (n <= 2) {
                            // dropped without a reply
                        } else if (request.startsWith("GET /start")) {
                            out.write("HTTP/1.1 302 Found\r\nLocation: /data\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                        } else {
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello".getBytes());
                        }
                        out.flush();
                        s.close();
                    }
                } catch (Exception e) {
                }
            }
        };
        serving.start();
        try {
            DownloadTask task = new DownloadTask("http://127.0.0.1:" + server.getLocalPort() + "/start", null);
            task.run();
            assertEquals("accepted " + accepted.get(), 3, task.mStatus);
            assertEquals("hello", new String(task.getResponseData()));
            assertTrue(accepted.get() >= 4);
        } finally {
            server.close();
        }
    }
}
