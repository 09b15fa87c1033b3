/*
 * Checks that MainActivity swallows input while start-up is still running. The activity is only
 * created, so a key-down and a touch both report that they were consumed. After the rest of the
 * lifecycle runs and the looper is idled, the launcher reports that start-up is done, and the same
 * key is no longer consumed.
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
 * Keys and touches are swallowed until the start-up is done.
 */
@RunWith(RobolectricTestRunner.class)
public class BootLaunchInputTest
{
    @Test
    public void inputIsSwallowedUntilStartupIsDone() throws Exception
    {
        // The WUP server must be up before the activity starts its start-up work.
        WupServer.start(RuntimeEnvironment.getApplication());
        // Only create() runs here; start, resume and visible are held back, so start-up cannot
        // finish yet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).create();
        MainActivity activity = controller.get();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // True means the activity consumed the key rather than passing it on.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key));
        // A touch-down is also reported as consumed while start-up is still running.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        // Runs the rest of the lifecycle; the idle after it runs the start-up work that was
        // posted.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BrowserLauncher.getInstance().isStartupDone());
        // Once start-up is done, the same key is no longer consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key));
    }
}
