package com.tencent.mtt.browser.file.weiyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineFileInfo;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskManager;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** An offline download added while signed out waits for the sign-in, then the server fetches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiyunOfflineAddTest {

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
        WupServer.stop();
    }

    private static OfflineFileInfo find() {
        for (OfflineFileInfo task : OfflineTaskManager.instance.getTasks("other")) {
            if ("movie.bin".equals(task.fileName)) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void addWaitsForTheSignInThenTheTaskIsFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        WupServer.start(app);
        BrowserEngine.getInstance().getAccountService().logout();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        File source = new File(app.getCacheDir(), "movie.bin");
        FileOutputStream out = new FileOutputStream(source);
        out.write(new byte[2000]);
        out.close();

        OfflineTaskManager.instance.addTaskAfterLogin(source.toURI().toString(), "movie.bin", "/", 0);
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(106));
        assertEquals(null, find());

        AccountInfo account = new AccountInfo();
        account.qq = "10005";
        account.A2 = "ticket";
        BrowserEngine.getInstance().getAccountService().login(account);
        for (int i = 0; i < 100 && (find() == null || find().status != 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (i % 10 == 9) {
                OfflineTaskManager.instance.loadTasks("other", 0, 50, null);
            }
        }
        assertEquals(2, find().status);
        assertEquals(2000, find().downloadedSize);
    }
}
