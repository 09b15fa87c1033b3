/*
 * Cold-starts MainActivity from a launcher intent and checks that the browser comes up. start is
 * shared by the other launch tests: it brings up the local WUP server, builds the activity through
 * setup() and drains the main looper. This test checks boot flag 4 before and after a start: the
 * flag is clear on a fresh install and set once the launch has run.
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
 * A fresh install started from the launcher (each launch test has a JVM of its own): MainActivity
 * reaches onMainReady with the home page showing, and the install is marked as launched.
 */
@RunWith(RobolectricTestRunner.class)
public class BootLaunchColdStartTest
{
    /**
     * Starts the WUP server first, so start-up requests have somewhere to go. It then runs the
     * activity through create, start, resume and visible, and runs every queued main-thread task
     * before handing back the controller.
     */
    static ActivityController<MainActivity> start() throws Exception
    {
        WupServer.start(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Start-up work is posted to the main looper; idling runs it so the launcher is fully up
        // on return.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void coldStartShowsHomePageAndMarksFirstLaunch() throws Exception
    {
        // Checked before start(), so a later set can only come from the launch itself.
        assertTrue(BootFlags2.isFlagClear(4));
        start();
        assertTrue(BrowserLauncher.getInstance().isRunning());
        // The home card page being attached to a window shows the home page is really on screen,
        // not just built.
        assertTrue(BrowserEngine.getInstance().getHomePage().getHomeCardSink().getCardPage().isAttachedToWindow());
        assertFalse(BootFlags2.isFlagClear(4));
    }
}
