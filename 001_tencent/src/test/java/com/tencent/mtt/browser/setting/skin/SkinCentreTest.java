/*
 * Robolectric tests of the skin centre page inside the settings window. They cover picking a skin,
 * choosing a wallpaper from storage through the pick window, downloading skins from a local server
 * through the download service, deleting a skin in edit mode, and the wallpaper preview. find
 * searches the window layer for shown views. cellOf climbs from a view to its list cell, and
 * settle pumps the main looper and lays the layer out so views get real sizes and visibility.
 * openSkinCentre opens the settings window and taps its "Skins" row. tearDown closes windows,
 * applies the default skin, waits out any file-store scan and clears two static-held objects.
 */
package com.tencent.mtt.browser.setting.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.downloadprovider.DownloadProviderHelper;
import com.tencent.downloadprovider.QBDownloadProvider;
import com.tencent.downloadprovider.QBDownloadService;
import com.tencent.mtt.base.drawablecache.SkinFileUtils;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.utils.DownloadDbUtils;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.browser.file.store.FileStoreManager;
import com.tencent.mtt.browser.setting.core.SkinManager;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.WupServer;
import com.tencent.mtt.x86.MttApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkinCentreTest {
    /**
     * The engine's window layer is the root that find searches and that settle measures and lays
     * out.
     */
    private ViewGroup layer;
    private SkinManager skins;

    @Before
    public void setUp() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        // The config runs a plain Application rather than the app's own class, so its static
        // context has to be set by hand.
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        // A bare activity attached to the window manager hosts the windows the tests open.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        layer = BrowserEngine.getInstance().getWindowLayer();
        skins = BrowserEngine.getInstance().getSkinManager();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the windows first so the default skin is applied with no page open.
        FunctionWindowManager.getInstance().closeAll();
        skins.applySkinByName("lsjd");
        settle();
        // Waits up to 500 times 10 ms for any file-store scan to end, so the scan does not run on
        // into the next test.
        for (int i = 0; i < 500 && FileStoreManager.getInstance().isScanning(); i++)
            Thread.sleep(10);
        // Sets the file store's private infoStore field to null on its shared instance.
        java.lang.reflect.Field store = FileStore.class.getDeclaredField("infoStore");
        store.setAccessible(true);
        store.set(FileStore.getInstance(), null);
        // the skin picks counted here (N52) stay out of other tests' stats
        java.lang.reflect.Field session = com.tencent.mtt.base.stat.StatDataManager.class.getDeclaredField("sInstance");
        session.setAccessible(true);
        session.set(null, null);
    }

    /**
     * Pre-order depth-first search. A view matches if it is an instance of type and either key is
     * null, or its TextView text equals key, or it is a ProgressModel whose skinInfo name equals
     * key. A match is returned only if it is shown. The search still descends into a match that is
     * not shown, the first hit in child order wins, and null means nothing matched.
     */
    static <T> T find(View view, Class<T> type, String key) {
        boolean match = type.isInstance(view) && (key == null
                || (view instanceof TextView && key.equals(((TextView) view).getText().toString()))
                || (view instanceof ProgressModel && ((ProgressModel) view).skinInfo != null && key.equals(((ProgressModel) view).skinInfo.name)));
        if (match && view.isShown())
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, key);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Climbs parents until a view's tag is an EditableViewHolder. The start view must sit inside
     * such a cell, or the climb runs past the root.
     */
    static View cellOf(View view) {
        while (!(view.getTag() instanceof com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableViewHolder))
            view = (View) view.getParent();
        return view;
    }

    /**
     * Twenty rounds of 30 ms sleep and a main-looper idle, about 600 ms, give background threads
     * time to post their results. The fixed 480x800 measure and layout then give newly added views
     * sizes, so isShown, getHeight and clicks behave as on a screen.
     */
    void settle() {
        for (int i = 0; i < 20; i++) {
            SystemClock.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 480, 800);
    }

    /** The settings window, its "Skins" row. */
    SkinSettingView openSkinCentre() {
        // Opens the settings window by its id. The click goes to the parent of the "Skins" text,
        // because the whole row takes the tap.
        FunctionWindowManager.getInstance().openWindow(104);
        settle();
        ((View) find(layer, TextView.class, "Skins").getParent()).performClick();
        settle();
        SkinSettingView centre = find(layer, SkinSettingView.class, null);
        assertNotNull(centre);
        return centre;
    }

    @Test
    public void aSkinPickedInTheCentreIsAppliedAndStaysAfterRestart() {
        // Starting from night mode gives picking "lsjd" a change to wait for.
        skins.applySkinByName("night_mode");
        settle();
        SkinSettingView centre = openSkinCentre();
        ProgressModel cell = find(centre, ProgressModel.class, "lsjd");
        assertNotNull(cell);

        ((View) cell.getParent()).performClick();
        // The apply finishes asynchronously, so the test settles up to 50 times while night mode
        // is still on.
        for (int i = 0; i < 50 && skins.isNightMode(); i++)
            settle();

        assertFalse(skins.isNightMode());
        // The page's selected item and the saved boot skin both follow the pick.
        assertEquals("lsjd", centre.selectedItem.name);
        assertEquals("lsjd", BootSettings.getInstance().getSkin());
        // applyStartupSkin reads the saved skin as a restart would, and the default skin comes
        // back.
        skins.applyStartupSkin();
        assertFalse(skins.isNightMode());
        assertTrue(skins.isDefaultSkinActive());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureLongPressedInThePickWindowBecomesTheWallpaper() throws Exception {
        // A 17x13 PNG in a "Camera" folder on external storage. Its width of 17 is checked later
        // on the wallpaper drawable to show the picked picture was used.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/blue.png");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        // NATIVE graphics mode makes compress write real image data, so the picture can be decoded
        // again when it is picked.
        Bitmap.createBitmap(17, 13, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        SkinSettingView centre = openSkinCentre();
        // the entry row's title has the height its text takes (g and p not cut)
        TextView title = find(centre, TextView.class, "Wallpaper from phone storage");
        assertTrue(title.getHeight() >= title.getLayout().getHeight());
        ((WallpaperEntryView) centre.skinAdapter.getHeaderView(0)).fileEntry.performClick();
        // Tapping the wallpaper entry's file button opens the pick window, which has id 105.
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(105));
        // the pick window lists the pictures by folder; the folder's page ("filework" 1 handed on:
        // its pictures take no check) loads a long-pressed one as the wallpaper
        View folder = null;
        // The folder list fills in after the storage scan, so the test settles up to 30 times
        // until a "Camera" row is shown.
        for (int i = 0; i < 30 && folder == null; i++) {
            settle();
            folder = find(layer, TextView.class, "Camera");
        }
        // The click goes to the list that holds the folder row, at position 0, as a tap on the row
        // would.
        View folderRow = cellOf(folder);
        ((android.widget.AbsListView) folderRow.getParent()).performItemClick(folderRow, 0, 0);
        View thumb = null;
        // The folder page loads its thumbnails asynchronously. The loop waits for the first shown
        // FileThumbnailView.
        for (int i = 0; i < 30 && thumb == null; i++) {
            settle();
            thumb = find(layer, com.tencent.mtt.browser.file.FileThumbnailView.class, null);
        }
        View row = cellOf(thumb);
        android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
        // Calls the list's long-click listener directly for the thumbnail row at position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        // Loading the picture as the wallpaper is asynchronous, so the test settles up to 100
        // times until the custom-wallpaper flag is set.
        for (int i = 0; i < 100 && !skins.isWallpaperCustom(); i++)
            settle();

        assertTrue(skins.isWallpaperCustom());
        // The page background drawable now comes from the picked picture, shown by its width of
        // 17. The entry row's preview becomes visible.
        BitmapDrawable background = (BitmapDrawable) SkinStrings.getDrawable("theme_func_content_image_bkg_normal");
        assertEquals(17, background.getBitmap().getWidth());
        assertEquals(View.VISIBLE, ((WallpaperEntryView) centre.skinAdapter.getHeaderView(0)).skinPreview.getVisibility());
    }

    @Test
    public void aSkinDownloadedFromTheCentreIsInstalledAndApplied() throws Exception {
        // Starts the local server the skins are downloaded from and puts the app on Wi-Fi for the
        // download.
        AppFixture.startWup();
        AppFixture.startOnWifi();
        // The download service is created, so it is running when the centre adds download rows.
        ServiceController<QBDownloadService> service = Robolectric.buildService(QBDownloadService.class).create();
        // the service makes its task from the new row when the provider tells of it: read it as the service does
        final String[] skyAsRead = new String[1];
        // A ContentObserver with a null handler gets onChange on the thread that sends the
        // notification. On each change it re-reads the unfinished tasks as the service does and
        // keeps the annotation of the first task whose url ends in "sky.qbs".
        android.database.ContentObserver reader = new android.database.ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                try (android.database.Cursor c = DownloadProviderHelper.queryUnfinishedTasks()) {
                    while (c.moveToNext()) {
                        DownloadTask task = DownloadDbUtils.fromCursor(RuntimeEnvironment.getApplication(), c);
                        if (skyAsRead[0] == null && task.getTaskUrl().endsWith("sky.qbs"))
                            skyAsRead[0] = String.valueOf(task.getAnnotation());
                    }
                } catch (Exception e) {
                    // Rethrows as unchecked because onChange cannot throw checked exceptions.
                    throw new RuntimeException(e);
                }
            }
        };
        // The second argument, true, also notifies the observer about rows under the provider's
        // uri.
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(QBDownloadProvider.downloadUri, true, reader);
        try {
            SkinSettingView centre = openSkinCentre();
            // two skins downloaded one after the other on the same page, then each tapped again
            for (String name : new String[] {"sky", "forest", "sky", "forest"}) {
                // past the grid's half-second guard against a second tap
                Thread.sleep(510);
                ((View) find(centre, ProgressModel.class, name).getParent()).performClick();
                // Polls up to 200 rounds of 25 ms plus a settle until the tapped skin is the
                // current one.
                for (int i = 0; i < 200 && !name.equals(skins.getCurrentSkinName()); i++) {
                    Thread.sleep(25);
                    settle();
                }
                assertEquals(name, skins.getCurrentSkinName());
            }
            // The sky task, read the way the service reads it, carried the skin name as its
            // annotation.
            assertEquals("sky", skyAsRead[0]);
            ProgressModel cell = find(centre, ProgressModel.class, "forest");
            // the cell's download bar went with the download, and the tap on the installed skin started none
            assertEquals(View.GONE, cell.progressView.getVisibility());
            // The installed "forest" skin is saved as the boot skin and recorded with type 4. Its
            // package is kept in the skin directory as "forest.apk".
            assertEquals("forest", BootSettings.getInstance().getSkin());
            assertEquals(4, skins.findSkinRecord("forest").type);
            assertTrue(new File(SkinFileUtils.getSkinDir(), "forest.apk").isFile());
        } finally {
            // Unregistering, destroying the service and stopping the server run even when an
            // assert fails, so later tests do not get them.
            RuntimeEnvironment.getApplication().getContentResolver().unregisterContentObserver(reader);
            service.destroy();
            WupServer.stop();
        }
    }

    @Test
    public void aSkinCheckedInEditModeIsDeletedWithItsFile() throws Exception {
        // A package holding only "name=blue". It is installed with the last argument false.
        File qbs = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.qbs");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(qbs));
        zip.putNextEntry(new ZipEntry("skin.properties"));
        zip.write("name=blue\n".getBytes());
        zip.close();
        // the skin list is read before the install and again once its worker is done (not while it writes)
        assertEquals(null, skins.findSkinRecord("blue"));
        skins.installSkin(qbs.getParent(), "blue.qbs", "blue", false);
        File apk = new File(SkinFileUtils.getSkinDir(), "blue.apk");
        // The install runs on the manager's private workThread. Idling that thread's looper,
        // reached by reflection, finishes the install before the skin list is read.
        shadowOf(((android.os.HandlerThread) ReflectionHelpers.getField(skins, "workThread")).getLooper()).idle();
        settle();
        assertNotNull(skins.findSkinRecord("blue"));
        SkinSettingView centre = openSkinCentre();

        ((View) find(centre, ProgressModel.class, "blue").getParent()).performLongClick();
        settle();
        find(layer, TextView.class, "Delete").performClick();
        ShadowDialog.getLatestDialog().findViewById(100).performClick();
        // The package file is removed asynchronously, so the test polls up to 100 times, every 25
        // ms plus a settle, until it is gone.
        for (int i = 0; i < 100 && apk.exists(); i++) {
            Thread.sleep(25);
            settle();
        }

        // The record, the file and the grid cell are all gone.
        assertEquals(null, skins.findSkinRecord("blue"));
        assertFalse(apk.exists());
        assertEquals(null, find(centre, ProgressModel.class, "blue"));
        // edit mode left: the grid shows under the page's own bar
        assertTrue(centre.recyclerView.isShown());
        assertNotNull(find(layer, TextView.class, "Skins"));
    }

    @Test
    public void theWallpaperPreviewShowsAndSavesTheWallpaper() throws Exception {
        // Setting a 17x13 wallpaper first gives the entry row a preview to tap.
        skins.setWallpaper(Bitmap.createBitmap(17, 13, Bitmap.Config.ARGB_8888));
        settle();
        SkinSettingView centre = openSkinCentre();
        ((WallpaperEntryView) centre.skinAdapter.getHeaderView(0)).skinPreview.performClick();
        // The first ImageView in the loader shows the wallpaper. getCurrent unwraps a state-based
        // drawable to the bitmap drawable it is currently showing.
        android.widget.ImageView image = find(centre.skinLoader, android.widget.ImageView.class, null);
        assertEquals(17, ((BitmapDrawable) image.getDrawable().getCurrent()).getBitmap().getWidth());

        image.performLongClick();
        // Long-pressing the image and tapping the dialog view with id 600 saves the picture. The
        // save directory then holds exactly one file, which decodes back at width 17.
        ShadowDialog.getLatestDialog().findViewById(600).performClick();
        File[] saved = com.tencent.mtt.base.utils.AppUtils.getImageSaveDir().listFiles();
        assertEquals(1, saved.length);
        assertEquals(17, android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }
}
