/*
 * Starts downloads of files served on loopback and waits for them through the engine's
 * DownloadTaskManager, then checks saved bytes, notifications, broadcasts, renames, network loss,
 * icons, shutdown and package reports. setUp fills a 300 KiB body with a fixed byte pattern,
 * serves it on every path from a JDK HttpServer on a free port, sets MttApplication.sContext to
 * AppFixture's Wi-Fi context and creates QBDownloadService by hand. Downloads run on other
 * threads, so the tests poll: waitDone and waitStatus look the task up by URL and waitFor checks
 * any condition, each idling the main looper between sleeps. tearDown destroys the service, waits
 * 300 ms, then stops the server.
 */
package com.tencent.mtt.browser.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.common.download.DownloadTaskInfo;
import com.tencent.common.download.DownloadTaskObserver;
import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.downloadprovider.QBDownloadService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads through the download manager: from an outside download intent, and through the
 * download SDK binder, of files served on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerFlowTest {
    /**
     * 300 * 1024 = 307200 bytes, served as 18 chunks of 16384 bytes and a last one of 12288, so 19
     * writes per download.
     */
    private static final int SIZE = 300 * 1024;
    /**
     * The served body; every saved file except the POST answer must equal it byte for byte.
     */
    private final byte[] body = new byte[SIZE];
    private HttpServer server;
    private ServiceController<QBDownloadService> service;

    @Before
    public void setUp() throws Exception {
        // Byte i is i * 7 cut to 8 bits, so i = 40 gives 280, stored as 24; the pattern repeats
        // every 256 bytes.
        for (int i = 0; i < SIZE; i++) body[i] = (byte) (i * 7);
        // Port 0 lets the system pick a free port, which url() reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with no context of its own: it declares the full length, then writes
        // each chunk with a flush and a pause, 60 ms when the path contains slow and 10 ms
        // otherwise. Over 19 chunks that is about 1.1 s for slow paths and 0.2 s for others, long
        // enough to rename, cut the network or shut down mid-download. Write errors end the
        // response without failing the handler.
        server.createContext("/", exchange -> {
            boolean slow = exchange.getRequestURI().getPath().contains("slow");
            exchange.sendResponseHeaders(200, SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < SIZE; i += 16384) {
                    out.write(body, i, Math.min(16384, SIZE - i));
                    out.flush();
                    Thread.sleep(slow ? 60 : 10);
                }
            } catch (Exception e) {
            }
        });
        server.start();
        // The Wi-Fi context becomes the app's static context before the service is built, and the
        // network test later restores this Wi-Fi info.
        MttApplication.sContext = AppFixture.startOnWifi();
        // The manager starts its service with startService, which the test host only records.
        service = Robolectric.buildService(QBDownloadService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // service is null only when a test has already destroyed it, as the shutdown test does.
        if (service != null) service.destroy();
        // The service stops the shared engine's downloads on its schedule thread: let it run
        // before the next test starts its own.
        Thread.sleep(300);
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 s, idling the main looper each time;
     * returns the task once its status is 3, which these tests take as finished, and fails naming
     * the URL otherwise. The task may not exist yet, hence the null check.
     */
    private DownloadTask waitDone(String url) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadTask task = BrowserEngine.getInstance().getDownloadTaskManager().queryTaskByUrl(url);
            if (task != null && task.getStatus() == 3) return task;
            Thread.sleep(25);
        }
        throw new AssertionError("not finished: " + url);
    }

    @Test
    public void showDownloadIntentEndsInFinishedFileAndRow() throws Exception {
        Intent intent = new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD", Uri.parse(url("intent.bin")));
        intent.putExtra("method", "GET");
        // A SHOWDOWNLOAD action with the URL as its data and method GET is handed to the static
        // handleDownloadIntent.
        DownloadTaskManager.handleDownloadIntent(intent);
        DownloadTask done = waitDone(url("intent.bin"));
        assertEquals(SIZE, done.getTotalSize());
        assertArrayEquals(body, Files.readAllBytes(new File(done.getFileFolderPath(), done.getFileName()).toPath()));
        // The finished file goes to the media scanner and its notification says it is done.
        final Uri file = Uri.parse("file://" + done.getFileFolderPath() + "/" + done.getFileName());
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
                b -> "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(b.getAction()) && file.equals(b.getData())));
        Context context = BrowserEngine.getInstance().getDownloadTaskManager().getContext();
        // The notification is looked up by the task id, and its text must be the app's
        // download_state_done string.
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(done.getTaskId());
        assertEquals(context.getString(com.tencent.mtt.x86.R.string.download_state_done), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void askingAgainForAFinishedDownloadShowsTheFileExistsDialog() throws Exception {
        AppFixture.attach(); // the app's dialogs open on the current activity
        Intent intent = new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD", Uri.parse(url("again.bin")));
        intent.putExtra("method", "GET");
        DownloadTaskManager.handleDownloadIntent(intent);
        DownloadTask done = waitDone(url("again.bin"));
        DownloadTaskManager manager = BrowserEngine.getInstance().getDownloadTaskManager();
        // A new task with the same URL, file name and folder is resumed; with that file already
        // finished, a dialog must be showing and the notifier must agree, and the negative button
        // then closes it.
        manager.resumeTask(new DownloadTask(manager.getContext(), url("again.bin"), done.getFileName(), done.getFileFolderPath()), false, true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing() && manager.getTaskNotifier().isDialogShowing());
        dialog.findViewById(ButtonDialog.ID_NEGATIVE).performClick();
    }

    @Test
    public void postDownloadIntentSendsItsBodyAndSavesTheAnswer() throws Exception {
        final CopyOnWriteArrayList<String> seen = new CopyOnWriteArrayList<String>();
        // This context wins over the catch-all / for /post.bin because the JDK server picks the
        // longest matching path; it records method and body and answers the six bytes of answer.
        server.createContext("/post.bin", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, 6);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("answer".getBytes());
            }
        });
        Intent intent = new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD", Uri.parse(url("post.bin")));
        intent.putExtra("method", "POST");
        intent.putExtra("postData", "a=1&b=2".getBytes());
        DownloadTaskManager.handleDownloadIntent(intent);
        DownloadTask done = waitDone(url("post.bin"));
        // Exactly one request arrived, a POST whose body is the postData bytes.
        assertEquals("[POST a=1&b=2]", seen.toString());
        assertEquals("answer", new String(Files.readAllBytes(new File(done.getFileFolderPath(), done.getFileName()).toPath())));
    }

    @Test
    public void sdkBinderObserverHearsProgressAndCompletion() throws Exception {
        final CopyOnWriteArrayList<String> heard = new CopyOnWriteArrayList<String>();
        // A new binder, with no service bound to it, takes the observer; each callback records a
        // string, and completion records mDownloadSize.
        DownloadServiceBinder binder = new DownloadServiceBinder();
        binder.addTaskObserver(new DownloadTaskObserver.Stub() {
            public void onTaskCreated(DownloadTaskInfo info) { heard.add("created"); }
            public void onTaskStarted(DownloadTaskInfo info) { heard.add("started"); }
            public void onTaskProgress(DownloadTaskInfo info) { heard.add("progress"); }
            public void onTaskCompleted(DownloadTaskInfo info) { heard.add("completed " + info.mDownloadSize); }
            public void onTaskFailed(DownloadTaskInfo info) { heard.add("failed"); }
            public void onTaskExtEvent(DownloadTaskInfo info) { heard.add("ext"); }
        });
        // Only the URL is given, with null and zero for the rest; true means the binder accepted
        // the task.
        assertTrue(binder.startDownloadTask(url("sdk.bin"), null, null, null, null, 0, 0, false));
        waitDone(url("sdk.bin"));
        // The observer may hear completion after the task already reports status 3, so the test
        // waits up to 200 × 25 ms more for the completed event with the full size.
        for (int i = 0; i < 200 && !heard.contains("completed " + SIZE); i++) Thread.sleep(25);
        assertTrue(heard.toString(), heard.contains("progress"));
        assertTrue(heard.toString(), heard.contains("completed " + SIZE));
        assertTrue(binder.isCompletedTask(url("sdk.bin")));
    }

    @Test
    public void renameOfRunningDownloadAppliesWhenItFinishes() throws Exception {
        Intent intent = new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD", Uri.parse(url("slow.bin")));
        intent.putExtra("method", "GET");
        DownloadTaskManager.handleDownloadIntent(intent);
        DownloadTaskManager manager = BrowserEngine.getInstance().getDownloadTaskManager();
        // Waits until the provider lists the task as running, so the rename happens while
        // slow.bin, about 1.1 s long, is still being fetched.
        for (int i = 0; i < 200 && com.tencent.downloadprovider.DownloadProviderHelper.getRunningTaskByUrl(url("slow.bin")) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // renameTaskFile accepts the rename of a running task; the new name is on disk only once
        // the download finishes, as the checks below show.
        assertTrue(manager.renameTaskFile(url("slow.bin"), "renamed.bin"));
        DownloadTask done = waitDone(url("slow.bin"));
        assertEquals("renamed.bin", done.getFileName());
        assertArrayEquals(body, Files.readAllBytes(new File(done.getFileFolderPath(), "renamed.bin").toPath()));
    }

    @Test
    public void lostNetworkPausesDownloadAndWifiResumesIt() throws Exception {
        final String url = url("slow-net.bin");
        Intent intent = new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD", Uri.parse(url));
        intent.putExtra("method", "GET");
        DownloadTaskManager.handleDownloadIntent(intent);
        DownloadTaskManager manager = BrowserEngine.getInstance().getDownloadTaskManager();
        // The path contains slow, so the download lasts long enough to cut the network after
        // status 2; the active network is then set to null and the connectivity broadcast is
        // delivered straight to the manager.
        waitStatus(manager, url, 2);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.onBroadcastReceiver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network the task reaches status 6 and reports waiting for the network;
        // restoring the saved Wi-Fi info and broadcasting again lets it finish with the whole
        // body.
        waitStatus(manager, url, 6);
        assertTrue(manager.queryTaskByUrl(url).isWaitingNetwork());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        manager.onBroadcastReceiver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DownloadTask done = waitDone(url);
        assertArrayEquals(body, Files.readAllBytes(new File(done.getFileFolderPath(), done.getFileName()).toPath()));
    }

    /**
     * Same polling as waitDone for any condition: up to 400 rounds of idle plus a 25 ms sleep,
     * then a final assertTrue.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = MttApplication.class)
    public void iconOfRequestIsSavedAtScreenSizeForTheTask() throws Exception {
        // An 8 × 8 ARGB bitmap is compressed to PNG once and served at /icon.png with its exact
        // length.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        DownloadRequest request = new DownloadRequest();
        request.url = url("iconed.bin");
        request.fileName = "iconed.bin";
        request.iconUrl = url("icon.png");
        request.fromWhere = 4;
        BrowserEngine.getInstance().getDownloadTaskManager().addRequest(request);
        DownloadTask done = waitDone(url("iconed.bin"));
        // The icon is saved as the file's name plus .png in a .thumbnails folder beside the
        // download, and it can appear after the task is done, hence the wait for a non-empty file.
        final File saved = new File(new File(done.getFileFolderPath(), ".thumbnails"), done.getFileName() + ".png");
        waitFor(() -> saved.length() > 0);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The decoded width must equal the display's widthPixels, so the 8-pixel icon was scaled
        // to screen width.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
    }

    @Test
    public void shutdownStopsTheServiceAndItsDownloads() throws Exception {
        final String url = url("slow-exit.bin");
        Intent intent = new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD", Uri.parse(url));
        intent.putExtra("method", "GET");
        DownloadTaskManager.handleDownloadIntent(intent);
        DownloadTaskManager manager = BrowserEngine.getInstance().getDownloadTaskManager();
        // Waits for status 2 on a slow path, then shuts the manager down; the shadow application
        // must have recorded a stopService for QBDownloadService.
        waitStatus(manager, url, 2);
        try {
            manager.shutdown();
            assertEquals(QBDownloadService.class.getName(),
                    shadowOf((Application) manager.getContext()).getNextStoppedService().getComponent().getClassName());
            // The host stops the service, which stops the engine's downloads.
            service.destroy();
            service = null;
            // The partial file's length is read 400 ms after the service is gone and again 400 ms
            // later: an equal length means writing stopped, and a length under SIZE means it
            // stopped before the end.
            Thread.sleep(400);
            DownloadTask task = manager.queryTaskByUrl(url);
            File file = new File(task.getFileFolderPath(), task.getFileName());
            long kept = file.length();
            Thread.sleep(400);
            assertEquals(kept, file.length());
            assertTrue(kept < SIZE);
        } finally {
            // Restores, whether or not the asserts pass, what later tests use: the manager as a
            // broadcast listener, enabled dialogs, and no leftover task row in the provider.
            BrowserEngine.getInstance().getBroadcastManager().addBroadcastListener(manager);
            DialogHelper.setEnabled(true);
            DownloadProviderHelper.deleteTask(manager.queryTaskByUrl(url).getTaskId());
        }
    }

    /**
     * Like waitDone but for any status, with 400 tries and 10 ms sleeps, about 4 s; the failure
     * message names the status last seen.
     */
    private static void waitStatus(DownloadTaskManager manager, String url, int status) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadTask task = manager.queryTaskByUrl(url);
            if (task != null && task.getStatus() == status) return;
            Thread.sleep(10);
        }
        throw new AssertionError("status " + manager.queryTaskByUrl(url).getStatus() + ", not " + status);
    }

    @Test
    public void finishedPackageIsReportedToAppDistribution() throws Exception {
        // The app's own resource package (built by aapt) stands for a downloaded APK.
        final byte[] apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        // Starts the WUP test server so its appdistribution servant can receive the report; the
        // finally stops it whether or not the asserts pass.
        com.tencent.mtt.wupserver.WupServer wup = com.tencent.mtt.wupserver.WupServer.start(RuntimeEnvironment.getApplication());
        try {
            Intent intent = new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD", Uri.parse(url("app.apk")));
            intent.putExtra("method", "GET");
            DownloadTaskManager.handleDownloadIntent(intent);
            waitDone(url("app.apk"));
            com.tencent.mtt.wupserver.AppDistributionServant servant =
                    (com.tencent.mtt.wupserver.AppDistributionServant) wup.getServant("appdistribution");
            // Polls up to 200 × 25 ms for a report; there must be exactly one, with the expected
            // package name and a checkLength of 1024.
            for (int i = 0; i < 200 && servant.getReports().isEmpty(); i++) Thread.sleep(25);
            assertEquals(1, servant.getReports().size());
            assertEquals("com.tencent.mtt.x86", servant.getReports().get(0).packageName);
            assertEquals(1024, servant.getReports().get(0).checkLength);
            // Package broadcasts mark the package's task uninstalled, then installed.
            DownloadTaskManager manager = BrowserEngine.getInstance().getDownloadTaskManager();
            manager.onBroadcastReceiver(new Intent("android.intent.action.PACKAGE_REMOVED", Uri.parse("package:com.tencent.mtt.x86")));
            // Each check masks the task's ext flag with EXT_INSTALLED, so only that bit decides
            // the result; the package is named by a package: URI in the broadcast's data.
            assertEquals(0, manager.queryTaskByUrl(url("app.apk")).getExtFlag() & DownloadTask.EXT_INSTALLED);
            manager.onBroadcastReceiver(new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:com.tencent.mtt.x86")));
            assertEquals(DownloadTask.EXT_INSTALLED, manager.queryTaskByUrl(url("app.apk")).getExtFlag() & DownloadTask.EXT_INSTALLED);
        } finally {
            com.tencent.mtt.wupserver.WupServer.stop();
        }
    }
}
