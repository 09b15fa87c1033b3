/*
 * One test checks what start-up leaves behind, block by block, and each block leans only on the
 * application object and the static helpers it configured. It runs identity checks, then an HTTP
 * round trip through a one-shot loopback server thread, then a download-table insert and
 * read-back, and last the flags of an intent started from the application.
 */
package com.tencent.mtt.x86;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.common.http.MttInputStream;
import com.tencent.common.http.MttResponse;
import com.tencent.common.http.Requester;
import com.tencent.common.http.RequesterFactory;
import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.mtt.base.net.MttRequest;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The application start (manifest application MttApplication): engine set up with the app, a
 * requester factory that sends real requests, the download store reachable, and activities
 * started from the app context.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBootstrapTest {

    @Test
    public void startSetsUpEngineRequestersAndNewTaskStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No application is named in @Config, so Robolectric creates the one the manifest names;
        // this check fails if that entry changes.
        assertTrue(app instanceof MttApplication);
        assertSame(app, BrowserEngine.getInstance().getContext());
        assertSame(app, MttApplication.sContext);

        // A requester from the installed factory fetches from a loopback server.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Serves exactly one connection on the port-0 loopback socket, whose free port the OS
        // picks. It reads up to 4096 bytes of the request without parsing them, writes a fixed
        // reply and closes. Exceptions are dropped, so a server failure shows up only as a failed
        // request or assertion.
        Thread serve = new Thread() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    byte[] buf = new byte[4096];
                    in.read(buf);
                    OutputStream out = s.getOutputStream();
                    // Content-Length 5 is the byte count of "hello"; under HTTP/1.0 the socket
                    // close at the end of the try also ends the body.
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes("UTF-8"));
                    out.flush();
                } catch (Exception e) {
                }
            }
        };
        serve.start();
        Requester requester = RequesterFactory.getRequester(1, 0);
        MttRequest request = new MttRequest();
        request.setUrl("http://127.0.0.1:" + server.getLocalPort() + "/");
        MttResponse response = requester.execute(request);
        assertEquals(200, response.getStatusCode().intValue());
        MttInputStream body = response.getInputStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[64];
        int n;
        // Reads 64 bytes at a time and stops on the first read that returns 0 or less.
        while ((n = body.read(buf, 0, buf.length)) > 0) {
            got.write(buf, 0, n);
        }
        assertEquals("hello", got.toString("UTF-8"));
        // Only the listening socket is closed here; the accepted one is closed by the server
        // thread's own try-with-resources.
        requester.close();
        server.close();

        // The download store is reachable through the helper the application set up.
        DownloadTask task = new DownloadTask(app, "http://localhost/a.apk");
        task.setFileName("a.apk", false);
        task.setTotalSize(1234);
        int id = DownloadProviderHelper.insertTask(task);
        // Only a positive row id is required; the name and the size 1234 are then read back by
        // that id to show the row holds what was set.
        assertTrue(id > 0);
        DownloadTask stored = DownloadProviderHelper.getTask(id);
        assertEquals("a.apk", stored.getFileName());
        assertEquals(1234, stored.getTotalSize());

        // Starting an activity from the application context adds NEW_TASK.
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/")));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The intent was built with no flags, so a set NEW_TASK bit must come from the
        // application's startActivity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
