package com.tencent.mtt.browser.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.tencent.common.http.Apn;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.external.market.inhost.QQMarketManager;
import com.tencent.mtt.x86.MttApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

/**
 * A finished patch download (a task of the market plug-in) is handed to the market plug-in: its
 * package name comes from the plug-in, and without the plug-in the task fails with code 10.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketPatchTaskTest {
    /** A task as the market plug-in makes it: an update patch of an installed app. */
    static class PatchTask extends DownloadTask {
        PatchTask(Context context) {
            super(context, "http://127.0.0.1:9/app.patch");
            setPackageName("com.example.notinstalled", false);
            setStatus((byte) 3);
        }

        @Override
        public boolean isPatchTask() {
            return true;
        }

        @Override
        public boolean hasPatchInfo() {
            return true;
        }
    }

    @Test
    public void patchTaskGoesThroughTheMarketPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MttApplication.sContext = app;
        BrowserEngine.init(app);
        Apn.setApplicationContext(app);
        Field f = QQMarketManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        File plugin = new File(new File(app.getFilesDir(), "plugins"), "com.tencent.mtt.qqmarket.jar");
        plugin.delete();
        DownloadTaskManager manager = BrowserEngine.getInstance().getDownloadTaskManager();

        PatchTask task = new PatchTask(app);
        manager.onTaskCompleted(task);
        assertEquals(10, task.mPatchErrorCode);

        plugin.getParentFile().mkdirs();
        plugin.createNewFile();
        task = new PatchTask(app);
        manager.onTaskCompleted(task);
        // the plug-in names the package, which is not installed here
        assertEquals(1, task.mPatchErrorCode);
        assertEquals(5, task.mStatus);
    }
}
