/*
 * Sends new intents to an already running MainActivity and checks where each one ends up. A VIEW
 * action loads its URL in the current window. A second SHOWDOWNLOAD opens the downloads function
 * window. The player's open-in-current-window call starts an intent that resolves back to
 * MainActivity, and when delivered it loads its URL. The main looper is idled after every intent,
 * because the routing runs as posted work.
 */
package com.tencent.mtt.boot.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.background.VideoManager;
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
 * Intents reaching the running main screen are routed by their action.
 */
@RunWith(RobolectricTestRunner.class)
public class BootLaunchIntentTest
{
    @Test
    public void newIntentsAreRoutedByAction() throws Exception
    {
        // Begins from a full cold start, so the intents reach a running main screen rather than a
        // launching one.
        ActivityController<MainActivity> controller = BootLaunchColdStartTest.start();
        controller.newIntent(new Intent("com.tencent.QQBrowser.action.VIEW", Uri.parse("http://example.com/page")));
        shadowOf(Looper.getMainLooper()).idle();
        // The URL from the intent's data is now the current window's URL.
        assertEquals("http://example.com/page", BrowserEngine.getInstance().getWindowManager().getCurrentWindow().getCurrentUrl());

        // The first one starts the download service, the next one opens the downloads window.
        controller.newIntent(new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(new Intent("com.tencent.QQBrowser.action.SHOWDOWNLOAD"));
        shadowOf(Looper.getMainLooper()).idle();
        // Both SHOWDOWNLOAD intents must have been handled before this check; only the second
        // opens window 102.
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(102));

        // the player's "open in current window" resolves to the main screen and opens its URL
        VideoManager.getInstance().openInCurrentWindow("http://example.com/current");
        // The player does not deliver the intent itself. The test takes the intent that was
        // started and checks which activity it resolves to.
        Intent current = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(current, 0).activityInfo.name);
        // The captured intent is delivered by hand, just as the system would deliver it to the
        // running activity.
        controller.newIntent(current);
        shadowOf(Looper.getMainLooper()).idle();
        // The current window now shows the URL passed to the player.
        assertEquals("http://example.com/current", BrowserEngine.getInstance().getWindowManager().getCurrentWindow().getCurrentUrl());
    }
}
