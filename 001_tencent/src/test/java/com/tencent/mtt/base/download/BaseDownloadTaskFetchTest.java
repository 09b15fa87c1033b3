/*
 * Exercises the download and post tasks against local HTTP servers on loopback ports chosen by the
 * system. Two tests serve raw HTTP by hand from a ServerSocket thread so they can drop connections
 * or send a redirect with no Location; the post test uses the JDK's built-in HttpServer to inspect
 * method, body and headers. DownloadTask is run synchronously with run(), while PostTask goes
 * through TaskManager and is awaited with a latch released from its observer. Each server is
 * closed in a finally block, which also makes the serving thread's accept throw and end its loop.
 */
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
        // Port 0 picks a free port, and a backlog of 10 lets retried connections queue while the
        // thread handles them one at a time.
        final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        final AtomicInteger accepted = new AtomicInteger();
        Thread serving = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = server.accept();
                        // Counts connections so the first two can be treated differently and the
                        // total checked afterwards.
                        int n = accepted.incrementAndGet();
                        byte[] buf = new byte[4096];
                        // A single read is enough for the short request line and headers; an empty
                        // or closed stream gives an empty request.
                        int len = s.getInputStream().read(buf);
                        String request = len > 0 ? new String(buf, 0, len) : "";
                        OutputStream out = s.getOutputStream();
                        // Connections 1 and 2 are closed with nothing written, forcing the task to
                        // retry; connection 3 asks for /start and gets a 302 to /data, and later
                        // ones get a five-byte body.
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
            // run() fetches on the calling thread, so the status and data are final when it
            // returns.
            task.run();
            // The message carries the connection count so a failure shows how far the retries got.
            assertEquals("accepted " + accepted.get(), 3, task.mStatus);
            assertEquals("hello", new String(task.getResponseData()));
            // At least four connections are needed: two dropped, one redirect and one for /data.
            assertTrue(accepted.get() >= 4);
        } finally {
            server.close();
        }
    }

    @Test
    public void postIsTriedAgainAfterAFailureWithItsHeadersAndBody() throws Exception {
        final java.util.List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<String>();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", exchange -> {
            byte[] in = new byte[64];
            // read returns -1 on an empty body, hence Math.max before building the string.
            int n = exchange.getRequestBody().read(in);
            // Each request is recorded as its method, body, X-Host value and whether a Q-GUID
            // header was present.
            seen.add(exchange.getRequestMethod() + " " + new String(in, 0, Math.max(n, 0)) + " "
                    + exchange.getRequestHeaders().getFirst("X-Host") + " " + (exchange.getRequestHeaders().getFirst("Q-GUID") != null));
            byte[] reply = "ok".getBytes();
            // The first request gets 500 and every later one 200, so a single retry should
            // succeed.
            exchange.sendResponseHeaders(seen.size() == 1 ? 500 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            final java.util.concurrent.CountDownLatch finished = new java.util.concurrent.CountDownLatch(1);
            // The body, the X-Host header name and its value are passed here; the remaining
            // arguments are given as they stand.
            PostTask task = new PostTask("http://127.0.0.1:" + server.getAddress().getPort() + "/up", (byte) 3,
                    "part".getBytes(), "X-Host", "h1", null, true);
            task.addObserver(new DefaultTaskObserver() {
                public void onTaskFinished(com.tencent.mtt.base.task.Task t) {
                    finished.countDown();
                }
            });
            TaskManager.getInstance().addTask(task);
            // The task runs on TaskManager's threads, so the latch waits up to 15 seconds for
            // onTaskFinished.
            assertTrue(finished.await(15, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals(3, task.mStatus);
            assertEquals("ok", new String(task.getResponseData()));
            assertEquals(2, seen.size());
            // The retried request must still be a POST with body "part", X-Host value h1 and a
            // Q-GUID header.
            assertEquals("POST part h1 true", seen.get(1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void redirectWithoutLocationFailsAndTellsTheObserver() throws Exception {
        final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread serving = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = server.accept();
                        s.getInputStream().read(new byte[4096]);
                        OutputStream out = s.getOutputStream();
                        // Every reply is a 302 with no Location header, leaving the task nowhere
                        // to follow.
                        out.write("HTTP/1.1 302 Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                        out.flush();
                        s.close();
                    }
                } catch (Exception e) {
                }
            }
        };
        serving.start();
        try {
            final AtomicInteger failed = new AtomicInteger();
            DownloadTask task = new DownloadTask("http://127.0.0.1:" + server.getLocalPort() + "/start", new DefaultTaskObserver() {
                public void onTaskFailed(com.tencent.mtt.base.task.Task t) {
                    failed.incrementAndGet();
                }
            });
            task.run();
            // The task ends with mStatus 5, and onTaskFailed fires exactly once.
            assertEquals(5, task.mStatus);
            assertEquals(1, failed.get());
        } finally {
            server.close();
        }
    }
}
