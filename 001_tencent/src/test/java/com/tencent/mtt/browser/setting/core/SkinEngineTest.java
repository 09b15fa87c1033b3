/*
 * Robolectric tests for the skin manager: turning night mode on and off through the browser menu
 * and its confirm dialog, installing skin packages, refusing broken or nameless packages, saving a
 * custom wallpaper, and seeding the skin table. Each test uses the SkinManager held by the engine
 * that setUp initialises. Installs run on the manager's workHandler, so the tests wait with
 * drainWorker, which queues a latch behind the posted work. Steps posted to the main thread are
 * flushed by idling the main looper. backToDefaultSkin applies the default skin again and drops
 * the stats singleton, so one test's skin state and counts do not reach the next.
 */
package com.tencent.mtt.browser.setting.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.stat.StatDataManager;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.menu.BrowserMenu;
import com.tencent.mtt.uifw2.QBUIAppEngine;
import com.tencent.mtt.uifw2.base.ui.widget.QBTextView;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.mtt.x86.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SkinEngineTest {
    /**
     * Comes from the engine singleton, so its skin, pending install and skin table can carry over
     * between tests unless a test resets them.
     */
    private SkinManager skins;

    @Before
    public void setUp() {
        // The engine must be initialised before getSkinManager is called on its instance.
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        skins = BrowserEngine.getInstance().getSkinManager();
        // Reports external storage as mounted to the code under test, which runs its installs and
        // wallpaper saving with storage available.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void backToDefaultSkin() throws Exception {
        // "lsjd" is the day skin that the night-mode test expects to return to. Applying it here
        // gives every test the same starting skin.
        skins.applySkinByName("lsjd");
        // Lets the main-thread steps of the apply finish before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
        // the skin picks counted here (N52) stay out of other tests' stats
        java.lang.reflect.Field session = StatDataManager.class.getDeclaredField("sInstance");
        session.setAccessible(true);
        session.set(null, null);
    }

    @Test
    public void nightModeFromTheMenuSwitchesTheSkinAndWidgetsRecolour() {
        // A fully set-up activity attached to the window manager gives the menu and its dialog a
        // window to show in.
        Activity activity = Robolectric.buildActivity(QbActivityBase.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        QBTextView text = new QBTextView(activity);
        // The text colour is bound to a theme colour id rather than a fixed value, so the view
        // repaints when the skin changes. 0xff222222 is its day value.
        text.setTextColorNormalIds(R.color.theme_common_color_a1);
        activity.setContentView(text);
        assertEquals(0xff222222, text.getCurrentTextColor());

        // The first pick turns night mode on. The asserts check the manager, the UI engine's day
        // flag, the saved boot skin and the repainted text colour.
        pickNightModeInTheMenu();
        assertTrue(skins.isNightMode());
        assertFalse(QBUIAppEngine.sIsDayMode);
        assertEquals("night_mode", BootSettings.getInstance().getSkin());
        assertEquals(0xff9a9a9a, text.getCurrentTextColor());

        // off: back to the last day skin, which night mode never overwrites
        pickNightModeInTheMenu();
        // The second pick turns night mode off again.
        assertFalse(skins.isNightMode());
        assertEquals("lsjd", skins.getCurrentSkinName());
        assertEquals(0xff222222, text.getCurrentTextColor());
        // Hides the menu so it is not left open for later tests.
        BrowserMenu.getInstance().hide(false);
    }

    /**
     * Opens the menu, clicks the item whose view id is 108, then confirms with the latest alert
     * dialog's positive button. The idle after each step lets the posted show or apply run, so the
     * view the next step looks for exists.
     */
    private void pickNightModeInTheMenu() {
        BrowserEngine.getInstance().showMenu(false);
        shadowOf(Looper.getMainLooper()).idle();
        BrowserMenu.getInstance().getMenuView().findViewById(108).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedSkinPackageIsAppliedAndReadBySkinStrings() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // writePackage gives the package the name "red" and a colour table that sets only
        // theme_common_color_a1, to pure red.
        writePackage(new File(dir, "red_1.qbs"), "red");

        // A true result only means the install was accepted onto the worker. The unpacking happens
        // later, so the test drains the worker and then idles the main looper for the apply.
        assertTrue(skins.installSkin(dir.getPath(), "red_1.qbs", "red", true));
        drainWorker();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour present in the package's colours.properties wins over the app's own value.
        assertEquals(Color.RED, SkinStrings.getColor(R.color.theme_common_color_a1));
        // what the package lacks still comes from the app
        assertEquals(0xff999999, SkinStrings.getColor(R.color.theme_common_color_a3));
    }

    @Test
    public void brokenPackageIsRefusedAndCanBeSentAgain() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The file is plain text rather than a zip, so it cannot be read as a skin package.
        File bad = new File(dir, "bad.qbs");
        FileOutputStream out = new FileOutputStream(bad);
        out.write("not a skin".getBytes());
        out.close();

        // This runnable blocks the worker for up to 10 s. That keeps the first install queued, so
        // the second call is made while it is still pending.
        final CountDownLatch hold = new CountDownLatch(1);
        skins.workHandler.post(new Runnable() {
            public void run() {
                try {
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        });
        // The first send is accepted.
        assertTrue(skins.installSkin(dir.getPath(), "bad.qbs", "bad", true));
        // the same file is refused while it is pending
        assertFalse(skins.installSkin(dir.getPath(), "bad.qbs", "bad", true));
        // Releasing the latch lets the failed install run. Draining waits for it to finish, and
        // pendingUrl is then cleared with no record added, so the third send of the same file is
        // accepted.
        hold.countDown();
        drainWorker();
        assertEquals(null, skins.pendingUrl);
        assertEquals(-1, skins.getSkinIndex("bad"));
        assertTrue(skins.installSkin(dir.getPath(), "bad.qbs", "bad", true));
    }

    @Test
    public void packageWithoutANameIsRefusedAndCanBeSentAgain() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // An empty name writes the line "name=" with nothing after it.
        writePackage(new File(dir, "unnamed.qbs"), "");

        assertTrue(skins.installSkin(dir.getPath(), "unnamed.qbs", "unnamed", true));
        drainWorker();
        // The nameless package is installed with no index. The second send is accepted, so the
        // refusal left nothing pending.
        assertEquals(-1, skins.getSkinIndex("unnamed"));
        assertTrue(skins.installSkin(dir.getPath(), "unnamed.qbs", "unnamed", true));
        drainWorker();
    }

    @Test
    public void wallpaperSetIsThePageBackgroundAndIsSaved() throws Exception {
        // A 40x40 white bitmap used as the custom wallpaper.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);

        skins.setWallpaper(picture);
        shadowOf(Looper.getMainLooper()).idle();

        // Setting a wallpaper turns isHighlight on.
        assertTrue(skins.isHighlight);
        File saved = new File(com.tencent.mtt.base.utils.AppUtils.getWallpaperDir(), "theme_func_content_image_bkg_normal.png");
        // The png is written off the main thread, so the test polls every 20 ms for up to 5 s
        // until the file appears.
        long end = System.currentTimeMillis() + 5000;
        while (!saved.isFile() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(saved.isFile());
        // The last-skin setting records the wallpaper as "wallpaper_custom".
        assertEquals("wallpaper_custom", BrowserEngine.getInstance().getPublicSettings().getLastSkinName());
    }

    @Test
    public void skinTableIsSeededFromTheBuiltinAndDownloadableSkins() {
        // the table as a first start builds it (another test may have installed skins in it)
        BrowserEngine.getInstance().getPublicSettings().setAddPreviewSkinV3(false);
        // With the preview flag off, the rebuild recreates the table as a first start would.
        // Setting listLoaded to false makes findSkinRecord read the rebuilt table instead of a
        // list loaded earlier.
        skins.getSkinDb().rebuildTable();
        skins.listLoaded = false;
        // The asserts check the type and index that seeding gives the built-in night skin and the
        // downloadable "sky" skin.
        assertEquals(2, skins.findSkinRecord("night_mode").type);
        assertEquals(5, skins.findSkinRecord("sky").type);
        assertEquals(2, skins.findSkinRecord("sky").skinIndex);
        assertNotNull(skins.findSkinRecord("lsjd"));
    }

    /** Returns once the install worker has done what was sent to it so far. */
    private void drainWorker() throws InterruptedException {
        // The handler runs its posts in order, so this runnable only counts down after everything
        // posted before it has run. The assert fails if that takes longer than 10 s.
        final CountDownLatch done = new CountDownLatch(1);
        skins.workHandler.post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Writes a zip with two entries. skin.properties carries name, version, title and bgtype, and
     * colors.properties sets one colour to red.
     */
    private static void writePackage(File file, String name) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("skin.properties"));
        zip.write(("name=" + name + "\nversion=1\ntitle=Red\nbgtype=2\n").getBytes());
        zip.putNextEntry(new ZipEntry("colors.properties"));
        zip.write("theme_common_color_a1=#ffff0000\n".getBytes());
        zip.close();
    }
}
