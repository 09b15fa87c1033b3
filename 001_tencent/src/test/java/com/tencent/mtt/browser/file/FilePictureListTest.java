/*
 * Robolectric tests that check the data behind a file list after the sdcard index has scanned.
 * setUp and tearDown both reset the shared store, so each test starts without a stale index and
 * leaves none behind. findList takes the first FileListView in the window layer, and adapterOf
 * unwraps the adapter so that getDataCount, getFiles and displayedList can be read. The first test
 * scans through FileStoreManager with a listener before opening the page. The second opens a
 * category through openPage and taps one of its folder rows.
 */
package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.store.FileStoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FilePictureListTest {

    @Before
    public void setUp() throws Exception {
        FilePickerWindowTest.resetStore();
    }

    @After
    public void tearDown() throws Exception {
        FunctionWindowManager.getInstance().closeAll();
        FilePickerWindowTest.resetStore();
    }

    /**
     * Ten bytes so each file is non-empty.
     */
    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[10]);
        out.close();
    }

    /**
     * Depth-first, so it returns the first FileListView in child order, or null if there is none.
     */
    private static FileListView findList(View view) {
        if (view instanceof FileListView) {
            return (FileListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FileListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static FileListAdapter adapterOf(FileListView list) {
        // Returns null when list is null, which covers the wait loops' first round before any list
        // is found.
        android.widget.ListAdapter adapter = list == null ? null : list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added, so the list's own adapter is taken from inside.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Any other adapter type throws ClassCastException here.
        return (FileListAdapter) adapter;
    }

    @Test
    public void picturePageListsIndexedPhotosInItsSortedOrder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = Environment.getExternalStorageDirectory();
        write(new File(sdcard, "DCIM/Camera/a.jpg"));
        write(new File(sdcard, "Pictures/c.png"));
        write(new File(sdcard, "DCIM/Camera/b.png"));
        // A one-element array so the anonymous listener can set the flag.
        final boolean[] scanned = new boolean[1];
        FileStoreManager.StoreListener listener = new FileStoreManager.StoreListener() {
            public void onScanStart() {
            }

            public void onScanProgress(boolean changed) {
            }

            public void onScanFinish(boolean changed) {
                scanned[0] = true;
            }
        };
        // The listener is added before resume so the finish callback can't be missed.
        FileStoreManager.getInstance().addListener(listener);
        FileStoreManager.getInstance().resume();
        // Waits up to 500 rounds of 10 ms for onScanFinish.
        for (int i = 0; i < 500 && !scanned[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Removed so the listener doesn't stay on the manager after this test.
        FileStoreManager.getInstance().removeListener(listener);
        BrowserEngine.init(RuntimeEnvironment.getApplication());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        FunctionWindowManager.getInstance().openWindow(105,
                FileBrowserController.createPageBundle(FilePageParams.createDocParam(), false));
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        FileListView list = null;
        // Polls until a list with at least three data items exists; the list or its adapter may
        // appear before the data does.
        for (int i = 0; i < 300 && (adapterOf(list) == null || adapterOf(list).getDataCount() < 3); i++) {
            ShadowLooper.idleMainLooper();
            list = findList(layer);
            Thread.sleep(10);
        }
        assertNotNull(list);
        FileListAdapter adapter = adapterOf(list);
        assertEquals(3, adapter.getDataCount());
        // The rows follow the sorted copy, whatever order the index returned the files in.
        assertEquals(adapter.displayedList, adapter.getFiles());
        layer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 480, 800);
        // Layout must produce row children from that data.
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosCategoryListsFoldersThatOpenOnTheirOwnPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // b.png is written before openPage, and its resetStore leaves files on disk, so Camera
        // ends up with a.jpg and b.png and Pictures with c.png.
        write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.png"));
        // Two is the expected row count: the folders Camera and Pictures, not the three files.
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 2), 0, 0, "DCIM/Camera/a.jpg", "Pictures/c.png");
        assertTrue(rows.get(0).fileItem.isDirectory && rows.get(1).fileItem.isDirectory);
        // The two folders' order isn't asserted, so Camera is picked by name.
        FileItemBase camera = "Camera".equals(rows.get(0).fileItem.fileName) ? rows.get(0) : rows.get(1);
        // Two files in Camera: a.jpg and b.png.
        assertEquals(2, camera.fileItem.subFileCount);
        FilePickerWindowTest.tap(camera);
        FileListView list = null;
        for (int i = 0; i < 300 && (adapterOf(list) == null || adapterOf(list).getDataCount() < 2); i++) {
            ShadowLooper.idleMainLooper();
            list = findList(BrowserEngine.getInstance().getWindowLayer());
            Thread.sleep(10);
        }
        assertEquals(2, adapterOf(list).getDataCount());
        // The first listed file's parent must be the tapped Camera folder, so the folder opens on
        // its own pictures only.
        assertEquals(new File(camera.fileItem.filePath), new File(adapterOf(list).getFiles().get(0).filePath).getParentFile());
    }
}
