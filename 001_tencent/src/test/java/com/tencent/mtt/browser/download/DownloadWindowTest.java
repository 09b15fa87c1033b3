/*
 * Drives the download manager end to end against a local HTTP server that serves a fixed 256 KiB
 * body in 4 KiB chunks, honours Range resumes and can answer 404 a set number of times. Each test
 * starts a download from an intent or a request, polls the task status by URL while pumping the
 * main looper, then acts on window rows by finding their text views and clicking buttons by label.
 * setUp must run first: it starts the server, sets the app context on wifi, creates the download
 * service and attaches an activity to the window manager. tearDown closes the windows, destroys
 * the service and stops the server.
 */
package com.tencent.mtt.browser.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.downloadprovider.QBDownloadService;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.ui.dialog.ButtonDialog;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.MttApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The downloads window (102): a running download is paused, resumed, opened once done and deleted
 * from its row (its notice goes with it); the failed summary counts the failed ones left and goes once none is;
 * the download dialogs over it close on their buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadWindowTest {
    /**
     * 262144 bytes make 64 chunks of 4096, so a fresh download takes about 64 × 30 ms ≈ 1.9 s,
     * long enough to click Pause while it runs.
     */
    private static final int SIZE = 256 * 1024;
    private final byte[] body = new byte[SIZE];
    private HttpServer server;
    /**
     * Requests still to be refused with 404; the handler decrements it on every request, e.g. 2
     * refuses two requests and then leaves -1, after which all succeed.
     */
    private int missing;
    private ServiceController<QBDownloadService> service;

    @Before
    public void setUp() throws Exception {
        // The pattern (byte) (i * 13) varies across the body, so a chunk written at the wrong
        // offset changes the bytes that are compared.
        for (int i = 0; i < SIZE; i++) body[i] = (byte) (i * 13);
        // Port 0 lets the system pick a free port, which the tests read back through
        // server.getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (missing-- > 0) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Strips every non-digit from the header, so "bytes=1000-" gives a start offset of
            // 1000; with no header the body starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A resume gets 206 with the remaining length, e.g. from 1000 it sends 262144 − 1000 =
            // 261144 bytes; a fresh request gets 200 with all 262144.
            exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < SIZE; i += 4096) {
                    out.write(body, i, Math.min(4096, SIZE - i));
                    out.flush();
                    // Fresh transfers are slowed to 30 ms per chunk so the running state lasts;
                    // resumes use 5 ms so they finish quickly.
                    Thread.sleep(range == null ? 30 : 5);
                }
            } catch (Exception e) {
            }
        });
        server.start();
        // Later steps read system services from this context, such as the connectivity manager
        // that the mobile-data test switches to LTE.
        MttApplication.sContext = AppFixture.startOnWifi();
        service = Robolectric.buildService(QBDownloadService.class).create();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
    }

    @After
    public void tearDown() throws Exception {
        FunctionWindowManager.getInstance().closeAll();
        service.destroy();
        // stop(0) waits no time for open exchanges, so this pause comes first.
        Thread.sleep(300);
        server.stop(0);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the string; returns null
     * when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls up to 400 times 25 ms apart (about 10 s), idling the main looper each round so posted
     * callbacks run; a last idle and check follow, and a still-false condition fails with "timed
     * out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.call()) throw new AssertionError("timed out");
    }

    /**
     * -1 means no task has that URL, which the delete step waits for.
     */
    private static int status(String url) {
        DownloadTask task = BrowserEngine.getInstance().getDownloadTaskManager().queryTaskByUrl(url);
        return task == null ? -1 : task.getStatus();
    }

    /** The row of the file (its text starts with the file name) holds the buttons. */
    private static View row(View view, String fileName) {
        // Row text holds the file name and then a newline, e.g. "window.bin\nDone"; the text
        // view's parent is returned so find can then search its buttons.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(fileName + "\n")) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), fileName);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Idles first so the row shows the latest state; a missing row or label makes find return null
     * and performClick throw NullPointerException.
     */
    private void click(String fileName, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        find(row(BrowserEngine.getInstance().getWindowLayer(), fileName), text).performClick();
    }

    /**
     * Notices are read from the task manager's own context, not from sContext.
     */
    private static NotificationManager notices() {
        return (NotificationManager) BrowserEngine.getInstance().getDownloadTaskManager().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pauseResumeAndDeleteFromTheWindow() throws Exception {
        // The URL path supplies the file name window.bin that rows are looked up by.
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/window.bin";
        Intent intent = new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD", Uri.parse(url));
        intent.putExtra("method", "GET");
        DownloadTaskManager.handleDownloadIntent(intent);
        // The test follows the task's status codes: 2 after the start, 11 after Pause, 3 once the
        // file is complete.
        waitFor(() -> status(url) == 2);
        FunctionWindowManager.getInstance().openWindow(102);

        click("window.bin", "Pause");
        waitFor(() -> status(url) == 11);
        click("window.bin", "Resume");
        waitFor(() -> status(url) == 3);
        final DownloadTask done = BrowserEngine.getInstance().getDownloadTaskManager().queryTaskByUrl(url);
        File file = new File(done.getFileFolderPath(), done.getFileName());
        // A byte-for-byte match shows that the resumed part was joined at the right offset.
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        waitFor(() -> find(BrowserEngine.getInstance().getWindowLayer(), "window.bin\nDone") != null);
        // Clicking the row itself, not one of its buttons, opens the finished file.
        row(BrowserEngine.getInstance().getWindowLayer(), "window.bin").performClick();
        // the manager's context may be the app of an earlier test: its own main thread records the start
        ActivityThread main = ReflectionHelpers.getField(((Application) done.mContext).getBaseContext(), "mMainThread");
        Intent opened = ReflectionHelpers.callInstanceMethod(Shadow.extract(main.getInstrumentation()), "getNextStartedActivity");
        // a file address may not leave the app: the viewer gets a granted content address it can read
        assertEquals(Intent.ACTION_VIEW + " content", opened.getAction() + " " + opened.getData().getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Reading through the content resolver shows that the granted address yields the
        // downloaded bytes.
        try (java.io.InputStream in = MttApplication.sContext.getContentResolver().openInputStream(opened.getData())) {
            assertArrayEquals(body, in.readAllBytes());
        }

        // no video has played in this process: the delete thread runs through without the video engine
        java.lang.reflect.Field videoManager = com.tencent.mtt.browser.video.background.VideoManager.class.getDeclaredField("sInstance");
        videoManager.setAccessible(true);
        videoManager.set(null, null);
        final java.util.List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Gathers uncaught exceptions from every thread, so a crash on the delete thread fails the
        // final assertion instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        click("window.bin", "Delete");
        waitFor(() -> status(url) == -1);
        // The task's notice is keyed by its task id, so it must be gone once the task is deleted.
        assertNull(shadowOf(notices()).getNotification(done.getTaskId()));
        assertFalse(file.exists());
        waitFor(() -> row(BrowserEngine.getInstance().getWindowLayer(), "window.bin") == null);
        // Leaves time for late exceptions from the delete thread before the handler is reset.
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("[]", thrown.toString());
    }

    private static String failedNotice() {
        // The failed summary lives under notification id -2; returns "title: text", or null when
        // it is absent.
        Notification notice = shadowOf(notices()).getNotification(-2);
        return notice == null ? null : notice.extras.getString(Notification.EXTRA_TITLE) + ": " + notice.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void failedNoticeCountsTheFailedDownloadsLeftAndGoesOnceNoneIs() throws Exception {
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/quarter-report.pdf";
        final String other = "http://127.0.0.1:" + server.getAddress().getPort() + "/annual-report.pdf";
        // The first two requests get 404, and both downloads are then expected to reach status 5.
        missing = 2;
        ArrayList<Integer> left = new ArrayList<>(); // downloads other tests left could fail and keep the notice
        BrowserEngine.getInstance().getDownloadTaskManager().loadTasksByFlag(false).forEach(t -> left.add(t.getTaskId()));
        BrowserEngine.getInstance().getDownloadTaskManager().deleteTasks(left, true, null, null, null);
        // Drops any summary already posted, so the count starts from these two failures.
        notices().cancel(-2);
        for (String address : new String[] { url, other }) {
            Intent intent = new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD", Uri.parse(address));
            intent.putExtra("method", "GET");
            DownloadTaskManager.handleDownloadIntent(intent);
            waitFor(() -> status(address) == 5);
        }
        // Both failures give a count of 2, and the text names annual-report.pdf, the one started
        // second.
        waitFor(() -> "2 downloads failed: annual-report.pdf".equals(failedNotice()));
        FunctionWindowManager.getInstance().openWindow(102);
        // By now missing is at zero or below, so the resumed request succeeds and the count drops
        // to 1.
        click("quarter-report.pdf", "Resume");
        waitFor(() -> status(url) == 3);
        waitFor(() -> "1 download failed: annual-report.pdf".equals(failedNotice()));
        click("annual-report.pdf", "Resume");
        waitFor(() -> status(other) == 3);
        waitFor(() -> failedNotice() == null);
    }

    @Test
    public void mobileDataDialogClosesOnContinueAndTheDownloadIsAdded() throws Exception {
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile.bin";
        ConnectivityManager cm = (ConnectivityManager) MttApplication.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected LTE mobile network makes addRequest show the mobile-data dialog instead of
        // starting at once.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        request.fileName = "mobile.bin";
        request.fromWhere = 1;
        BrowserEngine.getInstance().getDownloadTaskManager().addRequest(request);
        // Idling runs the posted dialog display before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ButtonDialog.ID_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // After Continue the manager holds a task for the URL, so status leaves -1.
        waitFor(() -> status(url) != -1);
    }
}
