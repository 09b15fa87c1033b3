/*
 * Checks a kept type 7 image splash whose expire time is far in the future. A listener records
 * each splash stage and completion, and notes whether the view was a SplashImageView and whether
 * start-up had finished at that moment. A single idle, with no clock advance, must show the image,
 * end the splash once the browser is ready, detach it and leave the launcher running.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/**
 * A kept image splash (type 7) shows its picture while the browser starts and ends as soon as the
 * browser is ready, whatever time it names.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashImageTest {

    @Test
    public void imageSplashEndsWhenTheBrowserIsReady() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash");
        dir.mkdirs();
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(new File(dir, "splash.png"));
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FileWriter w = new FileWriter(new File(dir, "splash.properties"));
        // The expire of 60000 ms is far beyond anything this test waits for, so the splash ending
        // here cannot come from its timer.
        w.write("type=7\nexpire=60000\nimage=splash.png\n");
        w.close();

        // Both callbacks append to this buffer, so their order and their notes show up in one
        // string.
        final StringBuilder heard = new StringBuilder();
        final SplashManager manager = SplashController.getInstance().getSplashManager();
        manager.addListener(new SplashListener() {
            public void onSplashStage(int stage) {
                // Notes " image" only when the splash view shown is a SplashImageView.
                heard.append("shown ").append(stage).append(manager.getSplashView() instanceof SplashImageView ? " image" : "").append(';');
            }

            public void onSplashDone(int stage) {
                // Notes " ready" only if the launcher reports start-up done at the moment the
                // splash ends.
                heard.append("done ").append(stage).append(BrowserLauncher.getInstance().isStartupDone() ? " ready" : "").append(';');
            }
        });

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Only queued work runs here; the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();

        // Shown once and done once, in that order. The splash was an image and ended only after
        // start-up was done.
        assertEquals("shown 7 image;done 7 ready;", heard.toString());
        // The splash view has been taken off the screen, and the launcher is running.
        assertFalse(manager.isAttached());
        assertTrue(BrowserLauncher.getInstance().isRunning());
    }
}
