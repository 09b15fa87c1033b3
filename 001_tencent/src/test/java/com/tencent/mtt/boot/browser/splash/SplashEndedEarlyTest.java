package com.tencent.mtt.boot.browser.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.boot.browser.BrowserLauncher;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.x86.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

/**
 * A kept splash that an opened address ends before its time leaves no timer behind: a function
 * window opened afterwards stays in the window layer once the splash's time has passed. (Its own
 * class, since the launcher runs once per process and the launch tests get a JVM per class.)
 */
@RunWith(RobolectricTestRunner.class)
public class SplashEndedEarlyTest {

    @Test
    public void splashEndedEarlyLeavesALaterWindowInPlace() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FileWriter w = new FileWriter(new File(dir, "splash.properties"));
        w.write("type=5\nexpire=2000\nitems=a.png\n");
        w.close();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SplashController.getInstance().getSplashManager().isSplashActive());

        // an address opened while the splash shows ends it early
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/a.html")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BrowserLauncher.getInstance().isRunning());
        FunctionWindowManager.getInstance().openWindow(101);
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);

        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(101));
        assertEquals(1, BrowserEngine.getInstance().getWindowLayer().getChildCount());
    }
}
