/*
 * Seeds a splash in the app's files directory, launches MainActivity twice from the launcher
 * intent and reads the LAUNCH events that reach the stat cache. The splash folder holds a 40×40
 * PNG and a properties file naming the splash's type, expiry and item; boot flag 4 is added first.
 * After each launch the main looper is advanced so that launch's work can run. StatDataManager is
 * then shut down before the StatCache snapshot is read, and the type parameters of its LAUNCH
 * events are collected in order.
 */
package com.tencent.mtt.base.stat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import MTT.StatEvent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.mtt.boot.browser.BootFlags2;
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
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** A later launch that shows a home-content splash (type 8) reports it in its launch stat; the next launch does not. */
@RunWith(RobolectricTestRunner.class)
public class SplashLaunchStatTest {

    @Test
    public void launchStatCarriesTheShownSplash() throws Exception {
        BootFlags2.addFlag(4);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "splash");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
        // The compressed PNG is the a.png item named in the properties file.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FileWriter w = new FileWriter(new File(dir, "splash.properties"));
        w.write("type=8\nexpire=500\nitems=a.png\n");
        w.close();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup drives create, start and resume, and the window is then given focus as on a real
        // launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
        // Five seconds of main-looper time let the splash and the launch's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // a later launch, where no splash shows, reports none
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // The shutdown comes before the read so the recorded events are in the cache snapshot.
        StatDataManager.getInstance().shutdown();
        ArrayList<String> types = new ArrayList<>();
        for (StatEvent event : StatCache.getInstance().snapshot().events)
            if ("LAUNCH".equals(event.key))
                types.add(event.params.get("type"));
        // The first launch's event carries type 6 and the second's carries 1, in launch order.
        assertEquals("[6, 1]", types.toString());
    }
}
