package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileFolderWindowTest {

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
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
}
