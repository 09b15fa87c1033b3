/*
 * Robolectric tests that open window 105 on a plain Activity, wait by sleeping and idling the main
 * looper, and read the screen by walking the window layer's view tree. grid gathers the home's
 * FileGridItem tiles in child order, and count reads the text on a tile's last child. The cloud
 * test drives the account service from logged out to logged in and watches window 106 open and
 * then close. The zip test writes the archive's contents only after openPage has listed the file.
 * Cleanup is borrowed from FilePickerWindowTest.
 */
package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.weiyun.FileTypeItemView;
import com.tencent.mtt.browser.file.weiyun.FileTypePage;
import com.tencent.mtt.browser.setting.ui.SwitchOptionItem;
import com.tencent.mtt.testsupport.AppFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Window 105 as the menu opens it: the home grid counts the sdcard's files, a category lists them (an archive its entries); the cloud entry signs in first, and the sign-in window closes once signed in. */
@RunWith(RobolectricTestRunner.class)
public class FileHomeWindowTest {

    @After
    public void tearDown() throws Exception {
        // tearDown is an instance method, so a fresh FilePickerWindowTest is made just to run it:
        // close all windows, then reset the store.
        new FilePickerWindowTest().tearDown();
    }

    /**
     * Unlike collectRows, there is no isShown check, so hidden tiles are gathered too; a tile's
     * own children are not searched.
     */
    static void grid(View view, ArrayList<FileGridItem> items) {
        if (view instanceof FileGridItem) {
            items.add((FileGridItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                grid(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    static String count(FileGridItem item) {
        // Assumes the tile's last child is a TextView holding the count; any other view type
        // throws ClassCastException.
        return ((TextView) item.getChildAt(item.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void homeGridCountsFilesAndOpensTheirCategory() throws Exception {
        FilePickerWindowTest.resetStore();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = Environment.getExternalStorageDirectory();
        for (String name : new String[]{"DCIM/a.jpg", "DCIM/b.png", "Download/c.txt"}) {
            new File(sdcard, name).getParentFile().mkdirs();
            // Opening and closing the stream creates each file empty.
            new FileOutputStream(new File(sdcard, name)).close();
        }
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        FunctionWindowManager.getInstance().openWindow(105);
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        ArrayList<FileGridItem> items = new ArrayList<FileGridItem>();
        // Polls up to 500 rounds until at least 8 tiles exist and tile 1 reads "2", since counts
        // fill in after the scan.
        for (int i = 0; i < 500 && (items.size() < 8 || !count(items.get(1)).equals("2")); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            items.clear();
            grid(layer, items);
        }
        // apk, photo, video, music, doc, ...
        assertEquals("2", count(items.get(1)));
        assertEquals("1", count(items.get(4)));

        items.get(4).performClick();
        ArrayList<FileItemBase> rows = new ArrayList<FileItemBase>();
        // Clicking the tile opens its category; rows are gathered until at least one shows.
        for (int i = 0; i < 300 && rows.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            FilePickerWindowTest.layout(layer, rows);
        }
        assertEquals(1, rows.size());
        assertEquals("c.txt", rows.get(0).fileItem.fileName);
    }

    @Test
    public void cloudEntryAsksForTheSignInFirst() throws Exception {
        FilePickerWindowTest.resetStore();
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        // Logged out first, so the cloud entry has to ask for a sign-in.
        BrowserEngine.getInstance().getAccountService().logout();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        FunctionWindowManager.getInstance().openWindow(105);
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        for (int i = 0; i < 100 && FileEditWindowTest.find(layer, SwitchOptionItem.class) == null; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // the storage row, then the cloud row
        ViewGroup entries = (ViewGroup) FileEditWindowTest.find(layer, SwitchOptionItem.class).getParent();
        // The last of the entry rows is the cloud row.
        View cloud = entries.getChildAt(entries.getChildCount() - 1);
        cloud.performClick();
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(106));
        // While the sign-in window is up, no FilePageCard has been added to the layer yet.
        assertNull(FileEditWindowTest.find(layer, FilePageCard.class));

        AccountInfo account = new AccountInfo();
        account.qq = "10007";
        account.A2 = "ticket";
        BrowserEngine.getInstance().getAccountService().login(account);
        // 500 ms of looper time lets the login's posted steps run, closing window 106 and opening
        // the card.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(106));
        assertTrue(FileEditWindowTest.find(layer, FilePageCard.class).getPresenter() instanceof FileTypePage);
        // no server here: the built-in types show
        FilePickerWindowTest.layout(layer, new ArrayList<FileItemBase>());
        assertNotNull(FileEditWindowTest.find(layer, FileTypeItemView.class));
    }

    @Test
    public void zipOfTheArchiveCategoryListsItsEntriesAndExtracts() throws Exception {
        // openPage creates trip.zip as 100 zero bytes so its row lists; the archive is written
        // over it afterwards, before the tap opens it.
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 6), 0, 0, "Download/trip.zip");
        File zip = new File(rows.get(0).fileItem.filePath);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The entries carry no data. "photos/a.jpg" appears at the top level as a folder named
        // photos, so two rows are expected.
        out.putNextEntry(new ZipEntry("photos/a.jpg"));
        out.putNextEntry(new ZipEntry("notes.txt"));
        out.close();

        FilePickerWindowTest.tap(rows.get(0));
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        for (int i = 0; i < 100 && rows.size() != 2; i++) {
            ShadowLooper.idleMainLooper();
            rows.clear();
            FilePickerWindowTest.layout(layer, rows);
        }
        assertEquals("photos", rows.get(0).fileItem.fileName);
        assertEquals("notes.txt", rows.get(1).fileItem.fileName);
        AppFixture.findShownText(layer, "Extract").performClick();
        // Extraction goes into a folder named after the archive without ".zip", next to it,
        // keeping the entry's subpath.
        assertTrue(new File(zip.getParentFile(), "trip/photos/a.jpg").isFile());
    }
}
