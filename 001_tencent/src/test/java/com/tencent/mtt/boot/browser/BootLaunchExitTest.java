/*
 * Checks the whole exit path after a cold start. BrowserEngine.exitApp is called, and the main
 * looper is run for three seconds so delayed shutdown work can finish. Then the test expects three
 * results: the activity is finishing, the process run state has changed, and the stats cache file
 * now exists.
 */
package com.tencent.mtt.boot.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.wupserver.WupServer;
import com.tencent.mtt.x86.MainActivity;
import com.tencent.mtt.x86.ProcessState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leaving the app (BrowserEngine.exitApp) suspends the launcher, finishes the activity and runs the
 * shutdown tasks (the stats are saved).
 */
@RunWith(RobolectricTestRunner.class)
public class BootLaunchExitTest
{
    @Test
    public void exitShutsDownAndSavesStats() throws Exception
    {
        // Reuses the cold-start helper so exit is tested from a fully running browser.
        ActivityController<MainActivity> controller = BootLaunchColdStartTest.start();
        File stats = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stat_cache.dat");
        // The stats file must not exist yet; otherwise its later presence would prove nothing
        // about the shutdown.
        assertFalse(stats.exists());
        BrowserEngine.getInstance().exitApp();
        // Advances the main-looper clock by three seconds and runs every task that falls due in
        // that time, including delayed shutdown steps.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(controller.get().isFinishing());
        // The process run state has moved on to 2 after the shutdown.
        assertEquals(2, ProcessState.getRunState());
        assertTrue(stats.exists());
    }
}
