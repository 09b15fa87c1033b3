/*
 * Runs an offline download add end to end against the local WupServer and a local HTTP source. The
 * add starts signed out: addTaskAfterLogin opens function window 106 and stores no task. Once the
 * test signs in through the shown form, a notice window appears and the task is fetched. The
 * source holds back the second half of its bytes, so the test can see the row at 1000 bytes with
 * status 1. After release it waits for status 2 at 2000 bytes. State is shared through the
 * OfflineTaskManager, SpaceUsageNotifier and FunctionWindowManager singletons, so tearDown closes
 * every window and stops the server.
 */
package com.tencent.mtt.browser.file.weiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.ui.notification.FloatingToast;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineFileInfo;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskManager;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.WupServer;
import com.tencent.mtt.x86.MttApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** An offline download added while signed out waits for the sign-in on 106, then its notice shows; it is counted, its row shows it fetching, then finished by polling. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiyunOfflineAddTest {

    @After
    public void tearDown() {
        // Closes windows so a later test does not find window 106 still open.
        FunctionWindowManager.getInstance().closeAll();
        WupServer.stop();
    }

    /**
     * Scans the "other" task list for movie.bin and returns null while it is absent; callers call
     * it again rather than keep a stale object.
     */
    private static OfflineFileInfo find() {
        for (OfflineFileInfo task : OfflineTaskManager.instance.getTasks("other")) {
            if ("movie.bin".equals(task.fileName)) {
                return task;
            }
        }
        return null;
    }

    /** reload: the list is read again now and then (a reload replaces the rows' tasks in the store). */
    private static void waitUntil(Callable<Boolean> done, int idleMs, boolean reload) throws Exception {
        // Each round sleeps 50 ms of real time, then advances the main looper by idleMs so delayed
        // posts run. With reload set, rounds 9, 19, 29 and so on reload the "other" list, which
        // gives up to 100 rounds in all.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs));
            if (reload && i % 10 == 9) {
                OfflineTaskManager.instance.loadTasks("other", 0, 50, null);
            }
        }
        // Asserts once more after the loop, so a timeout fails the test here.
        assertTrue(done.call());
    }

    @Test
    public void addWaitsForTheSignInThenTheRowProgressesAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        WupServer.start(app);
        // Signed out, the add must wait for a sign-in instead of creating the task.
        BrowserEngine.getInstance().getAccountService().logout();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Window 106 can only open once the window manager has an activity.
        FunctionWindowManager.getInstance().attachActivity(activity);
        // the source sends half its bytes, then the rest once released
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        source.createContext("/movie.bin", exchange -> {
            // Declares 2000 bytes but sends 1000 and flushes them, then blocks on the latch, so
            // the download stays at exactly 1000 until release.
            exchange.sendResponseHeaders(200, 2000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[1000]);
            out.flush();
            try {
                release.await();
            } catch (InterruptedException e) {
            }
            out.write(new byte[1000]);
            out.close();
        });
        source.start();

        OfflineTaskManager.instance.addTaskAfterLogin("http://127.0.0.1:" + source.getAddress().getPort() + "/movie.bin", "movie.bin", "/", 0);
        // Window 106 is open and no task exists yet, so the add is still waiting for the sign-in.
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(106));
        assertEquals(null, find());

        MttApplication.sContext = app;
        // a notice an earlier test left up is taken down first (it leaves its window when its fade ends)
        FloatingToast.dismiss();
        // 300 ms of main-looper time is advanced so the dismissed notice's fade can finish before
        // window views are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        // Types the user id into the visible field of the sign-in form and clicks its visible
        // button.
        AppFixture.findShown(layer, EditText.class, null).setText("10005");
        AppFixture.findShown(layer, Button.class, null).performClick();
        // The shadow window manager lists every view added to the activity's window manager, which
        // is where the notice appears.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        waitUntil(() -> windows.getViews().size() > 1, 50, false);
        assertEquals("New offline download added. View", AppFixture.find(windows.getViews().get(1), TextView.class).getText().toString());
        // Reload is on because a reload replaces the task objects that find() returns; 1000 is the
        // half sent before release.
        waitUntil(() -> find() != null && find().downloadedSize == 1000, 100, true);
        // the files home row's count
        assertEquals(1, SpaceUsageNotifier.instance.getTaskCount());
        // A standalone row is built, with init called before setData.
        OfflineTaskView row = new OfflineTaskView(app);
        row.init();
        row.setData(find());
        assertEquals(1, row.getData().status);

        release.countDown();
        // No reload here: the row's own data object must reach status 2, with 1000 ms of looper
        // time per round for polling to run.
        waitUntil(() -> row.getData().status == 2, 1000, false);
        assertEquals(2000, row.getData().downloadedSize);
        // Stops the source with no delay.
        source.stop(0);
    }
}
