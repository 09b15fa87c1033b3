package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileFolderWindowTest {

    @After
    public void tearDown() throws Exception {
        FunctionWindowManager.getInstance().closeAll();
        FilePickerWindowTest.resetStore();
    }

    private static void collectRows(View view, ArrayList<FileItemBase> rows) {
        if (view instanceof FileItemBase && view.isShown()) {
            rows.add((FileItemBase) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    @Test
    public void folderWindowListsTheFolderFirstThenItsFiles() throws Exception {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "g3folder");
        new File(folder, "docs").mkdirs();
        new File(folder, "photo.jpg").createNewFile();
        new File(folder, "notes.txt").createNewFile();

        FunctionWindowManager.getInstance().openWindow(105,
                FileBrowserController.createPageBundle(FilePageParams.createFolderParam(folder.getPath(), true), true));
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        ArrayList<FileItemBase> rows = new ArrayList<FileItemBase>();
        for (int i = 0; i < 300 && rows.size() < 3; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            layer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            layer.layout(0, 0, 480, 800);
            rows.clear();
            collectRows(layer, rows);
        }

        assertEquals(3, rows.size());
        assertEquals("docs", rows.get(0).fileItem.fileName);
        assertTrue(rows.get(0).fileItem.isDirectory);
        assertEquals("notes.txt", rows.get(1).fileItem.fileName);
        assertEquals("photo.jpg", rows.get(2).fileItem.fileName);
        assertFalse(rows.get(1).fileItem.isDirectory || rows.get(2).fileItem.isDirectory);
    }

    @Test
    public void videosCategoryShowsItsVideosAndPlaysTheTappedOne() throws Exception {
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 3), 0, 0, "Movies/a.mp4", "DCIM/b.3gp");
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        assertTrue(AppFixture.findShownText(layer, "a.mp4") != null && AppFixture.findShownText(layer, "b.3gp") != null);
        FilePickerWindowTest.tap(rows.get(1));
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(rows.get(1).fileItem.filePath)), played.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows' placeholder bytes decode to no picture, as on a device
    public void videosCategoryWeChatRowOffersTheFileManagerApp() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 3), 0, 0);
        FileItemBase row = FileEditWindowTest.rowsWithout(BrowserEngine.getInstance().getWindowLayer(), null).get(0);
        assertTrue(row instanceof AutoHideFileBar && AppFixture.findShownText(row, "WeChat videos") != null);
        FilePickerWindowTest.tap(row);
        // the File Manager app is missing: its download is offered
        assertNotNull(AppFixture.findShownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.VideoAccelerateDownLoadFileManagerTip)));
    }
}
