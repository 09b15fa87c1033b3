/*
 * Runs real downloads under Robolectric: tests put a row in the download table through
 * DownloadProviderHelper, start QBDownloadService and drive the main looper until the row's status
 * changes, while a loopback HttpServer serves a fixed body and honours Range requests. They check
 * the saved file byte for byte, a pause that keeps its partial file and resumes from it, a restart
 * on Wi-Fi, a refused status write and a one-use provider token.
 */
package com.tencent.downloadprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.download.engine.DownloadTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Downloads through the provider and the scheduler service, from a file served on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceRunTest {
    /**
     * 400 KiB, which is 50 of the 8192-byte chunks the server writes at a time.
     */
    private static final int SIZE = 400 * 1024;
    private final byte[] body = new byte[SIZE];
    private HttpServer server;
    private File folder;
    /**
     * Set by the test thread and read on the server's thread, so it is volatile; resumedFrom is
     * shared across the same threads.
     */
    private volatile boolean held;
    private final java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
    private volatile long resumedFrom = -1;
    private ServiceController<QBDownloadService> service;

    @Before
    public void setUp() throws Exception {
        // A varying pattern, so a truncated or zero-filled file fails the array compare.
        for (int i = 0; i < SIZE; i++) body[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port; addRow reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A resume header such as bytes=212992- keeps only its digits, so from becomes 212992;
            // with no Range header the whole body is sent.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) {
                resumedFrom = from;
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < SIZE; i += 8192) {
                    out.write(body, i, Math.min(8192, SIZE - i));
                    out.flush();
                    // A held download stops half way until the test lets it go on.
                    if (held && range == null && i >= SIZE / 2) gate.await(10, java.util.concurrent.TimeUnit.SECONDS);
                }
            } catch (Exception e) {
            }
        });
        server.start();
        folder = Files.createTempDirectory("dl").toFile();
        DownloadProviderHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) service.destroy();
        // The service stops the shared engine's downloads on its schedule thread: let it run
        // before the next test starts its own.
        Thread.sleep(300);
        server.stop(0);
    }

    private int addRow() {
        // Each row points at this test's server and temp folder, so the file lands in
        // folder/file.bin.
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin");
        task.setFileName("file.bin", false);
        task.setFileFolderPath(folder.getPath(), false);
        task.setCreateDate(System.currentTimeMillis(), false);
        return DownloadProviderHelper.insertTask(task);
    }

    private void setStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("status", status);
        DownloadProviderHelper.updateValuesWithNotify(values, true);
    }

    /** Runs the main looper (where the service hears the table change) until the row's status is reached. */
    private DownloadTask waitFor(int id, int status) throws Exception {
        // At most 400 rounds of 25 ms, about ten seconds, before failing with the status last
        // seen.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (DownloadProviderHelper.getTaskStatus(id) == status) return DownloadProviderHelper.getTask(id);
            Thread.sleep(25);
        }
        throw new AssertionError("status " + DownloadProviderHelper.getTaskStatus(id) + ", not " + status);
    }

    private boolean running(int id) {
        // True while the shared DownloadTaskManager still lists an entry for the row.
        for (DownloadTask.TaskEntry entry : DownloadTaskManager.getInstance(RuntimeEnvironment.getApplication()).getTaskEntries()) {
            if (entry.matches(id)) return true;
        }
        return false;
    }

    @Test
    public void serviceDownloadsQueuedRowToFile() throws Exception {
        int id = addRow();
        service = Robolectric.buildService(QBDownloadService.class).create().startCommand(0, 1);
        // Status 3 is awaited, then the row's sizes and the file's content are checked against all
        // SIZE bytes.
        DownloadTask done = waitFor(id, 3);
        assertEquals(SIZE, done.getDownloadedSize());
        assertEquals(SIZE, done.getTotalSize());
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }

    @Test
    public void pausedRowStopsAndResumesFromItsBytes() throws Exception {
        // Set before the download starts, so the server waits on gate after the chunk that begins
        // at 204800 (SIZE / 2).
        held = true;
        service = Robolectric.buildService(QBDownloadService.class).create().startCommand(0, 1);
        int id = addRow();
        waitFor(id, 2);
        // The pause is written once the server holds and the task has taken (and, when it does,
        // saved) all it was sent: the task then waits on its read and writes no row over it.
        File file = new File(folder, "file.bin");
        // The held response stops after the chunk from 204800 to 212991, so 204800 + 8192 = 212992
        // bytes are all the task can get.
        long sent = SIZE / 2 + 8192;
        // Up to ten seconds for the file, then up to one second for the row's saved size, to reach
        // that count.
        for (int i = 0; i < 400 && file.length() < sent; i++) Thread.sleep(25);
        for (int i = 0; i < 40 && DownloadProviderHelper.getTask(id).getDownloadedSize() < sent; i++) Thread.sleep(25);
        setStatus(id, 11);
        waitFor(id, 11);
        // The server goes on only once the schedule thread has stopped the task.
        for (int i = 0; i < 400 && running(id); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The server now sends the rest; the two length reads 300 ms apart check that the stopped
        // task takes none of it.
        gate.countDown();
        Thread.sleep(300);
        long kept = file.length();
        Thread.sleep(300);
        assertEquals(kept, file.length());
        assertEquals(11, DownloadProviderHelper.getTaskStatus(id));
        assertTrue(kept < SIZE);
        // Status 0 lets the row run on to 3; resumedFrom then holds the Range start the server
        // got, which must equal the length kept on disk.
        setStatus(id, 0);
        waitFor(id, 3);
        assertEquals(kept, resumedFrom);
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }

    @Test
    public void interruptedRowRunsAgainWhenServiceRestartsOnWifi() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow reports a connected Wi-Fi network for the service to see.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        int id = addRow();
        // The row is at status 2 before the service exists, and the service has to run it to 3
        // once started.
        setStatus(id, 2);
        service = Robolectric.buildService(QBDownloadService.class).create().startCommand(0, 1);
        waitFor(id, 3);
        assertArrayEquals(body, Files.readAllBytes(new File(folder, "file.bin").toPath()));
    }

    @Test
    public void restartRequestIsNotOverwrittenByRunningTask() throws Exception {
        int id = addRow();
        setStatus(id, 10);
        DownloadTask running = DownloadProviderHelper.getTask(id);
        // With a lock entry for the id, updateTask refuses to write status 2 over the 10 in the
        // table and returns -1.
        DownloadTask.taskLocks.put(id, new Object());
        try {
            running.setStatusQuietly((byte) 2);
            assertEquals(-1, DownloadProviderHelper.updateTask(running));
        } finally {
            // taskLocks is static, so the entry is removed even when an assertion fails, keeping
            // it out of later tests.
            DownloadTask.taskLocks.remove(id);
        }
        assertEquals(10, DownloadProviderHelper.getTaskStatus(id));
    }

    @Test
    public void providerTokenServesOneCall() throws Exception {
        int id = addRow();
        assertEquals("file.bin", DownloadProviderHelper.getTask(id).getFileName());
        // A fresh token is appended to the provider's URI; the first query with it returns the row
        // and the second returns null.
        Uri uri = Uri.withAppendedPath(QBDownloadProvider.downloadUri, QBDownloadProvider.generateToken());
        Cursor first = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, "id=?", new String[] {String.valueOf(id)}, null);
        assertEquals(1, first.getCount());
        first.close();
        assertNull(RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, "id=?", new String[] {String.valueOf(id)}, null));
    }
}
