/*
 * Writes a kept splash into the app's files directory before launch: a 40x40 red PNG and a
 * properties file asking for type 5, expire 2000 and items a.png. The test then launches
 * MainActivity from the launcher and checks that this splash shows while the launcher waits. It
 * then steps the paused clock past the splash's time and checks that the splash detaches and the
 * browser runs.
 */
package com.tencent.mtt.boot.browser.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.tencent.mtt.boot.browser.BrowserLauncher;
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
 * The launch shows the splash that the kept splash data asks for; the launcher goes on to the
 * main screen only when the splash has run its time.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFromDataTest {

    @Test
    public void keptSplashShowsForItsTimeThenTheBrowserRuns() throws Exception {
        // The splash directory and its files must exist before the activity is built, since the
        // launch reads them.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A filled picture, so the PNG has real pixel content.
        picture.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FileWriter w = new FileWriter(new File(dir, "splash.properties"));
        // Names splash type 5, a time of 2000 ms and one item, the a.png just written.
        w.write("type=5\nexpire=2000\nitems=a.png\n");
        w.close();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Gives the activity window focus as well as running setup(), then runs the posted work.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        SplashManager manager = SplashController.getInstance().getSplashManager();
        assertTrue(manager.isSplashActive());
        assertEquals(5, manager.getSplashType());
        // While the splash is active the launcher does not go on to the main screen.
        assertFalse(BrowserLauncher.getInstance().isRunning());

        // 1500 ms is still inside the 2000 ms time, so the splash must still be active.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertTrue(manager.isSplashActive());

        // A total of 1500 + 1000 = 2500 ms is past the 2000 ms time, so the splash is detached and
        // the launcher is running.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertFalse(manager.isAttached());
        assertTrue(BrowserLauncher.getInstance().isRunning());
    }
}
