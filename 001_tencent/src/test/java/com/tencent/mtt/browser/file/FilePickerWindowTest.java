/*
 * Window 105 tests plus static helpers that the other file tests call: resetStore, row collection,
 * layout, listRow, tap and openPage. openPage writes non-empty files on the shadowed sdcard,
 * builds a page bundle with a select mode and a "selectTo" extra, opens the window with request
 * code 101, and polls until one row per file shows. A pick comes back through the pending callback
 * on BrowserEngine's file-select host; waitForPick sets it before the window opens, and the
 * callback stores the values in picked. tap sends clicks through the list's item-click path.
 */
package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.store.FileStore;
import com.tencent.mtt.browser.file.store.FileStoreManager;
import com.tencent.mtt.x86.QbActivityBase;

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

/** Window 105 picks files for a caller: one tap in single pick, taps and confirm in multi pick. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerWindowTest {
    /**
     * Holds the picked paths; it stays null until the callback runs, which the tests check before
     * tapping or confirming.
     */
    private final String[][] picked = new String[1][];

    @After
    public void tearDown() throws Exception {
        FunctionWindowManager.getInstance().closeAll();
        resetStore();
    }

    /** The file index ends its scan and lets go of this test's sdcard; the next opens its own. */
    static void resetStore() throws Exception {
        // a scan that a pending step starts (a move's end rescans) ends here too: one left running
        // past its test (its sdcard goes with the test) was seen to stay scanning for the next
        for (int i = 0; i < 500; i++) {
            // Idling comes before the check, so a pending step that starts a scan runs first and
            // is then waited for; the sleep happens only while a scan is running.
            ShadowLooper.idleMainLooper();
            if (!FileStoreManager.getInstance().isScanning())
                break;
            Thread.sleep(10);
        }
        // The index stays open on this test's sdcard folder, which goes with the test.
        java.lang.reflect.Field store = FileStore.class.getDeclaredField("infoStore");
        store.setAccessible(true);
        store.set(FileStore.getInstance(), null);
    }

    /**
     * Same walk as FileFolderWindowTest's: shown FileItemBase rows in child order, not searched
     * inside.
     */
    static void collectRows(View view, ArrayList<FileItemBase> rows) {
        if (view instanceof FileItemBase && view.isShown()) {
            rows.add((FileItemBase) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /** Opens window 105 on a page over files written on the sdcard, waits for their rows. */
    static ArrayList<FileItemBase> openPage(FilePageParam page, int selectMode, int selectTo, String... files) throws Exception {
        resetStore();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = Environment.getExternalStorageDirectory();
        for (String name : files) {
            new File(sdcard, name).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(new File(sdcard, name));
            // 100 zero bytes so each file has a non-zero size.
            out.write(new byte[100]);
            out.close();
        }
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(QbActivityBase.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        ArrayList<FilePageParam> pages = new ArrayList<FilePageParam>();
        pages.add(page);
        Bundle bundle = FileBrowserController.createPageBundle(pages, false, selectMode);
        bundle.putInt("selectTo", selectTo);
        FunctionWindowManager.getInstance().openWindow(105, bundle, 101);
        ArrayList<FileItemBase> rows = new ArrayList<FileItemBase>();
        // Up to 500 rounds, each clearing and re-collecting rows; with no files the condition is
        // false at once and no waiting happens.
        for (int i = 0; i < 500 && rows.size() < files.length; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            rows.clear();
            layout(BrowserEngine.getInstance().getWindowLayer(), rows);
        }
        assertEquals(files.length, rows.size());
        return rows;
    }

    /**
     * Appends to rows without clearing them; callers clear between rounds.
     */
    static void layout(ViewGroup layer, ArrayList<FileItemBase> rows) {
        layer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 480, 800);
        collectRows(layer, rows);
    }

    /** The list's child that holds the row. */
    static View listRow(View row) {
        // Climbs until the parent is an AbsListView; a view outside any list would reach a
        // non-View parent and fail on the cast or on null.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static void tap(View row) {
        // a page pushed before takes its taps once its slide has ended
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        View child = listRow(row);
        AbsListView list = (AbsListView) child.getParent();
        // Goes through the list's OnItemClickListener with the child's adapter position, as a real
        // tap on the list would, instead of clicking the row view.
        list.performItemClick(child, list.getPositionForView(child), 0);
        ShadowLooper.idleMainLooper();
    }

    private void waitForPick() {
        BrowserEngine.getInstance().getFileSelectHost().setPendingCallback(values -> picked[0] = values);
    }

    @Test
    public void singlePickReturnsTheTappedFileAndCloses() throws Exception {
        waitForPick();
        ArrayList<FileItemBase> rows = openPage(FilePageParams.createCategoryParam((byte) 5), 1, 0, "Download/a.txt", "Download/b.pdf");
        // Opening the window alone returns nothing.
        assertNull(picked[0]);
        tap(rows.get(1));
        // One tap returns just that path and closes the window, with no confirm step.
        assertArrayEquals(new String[]{rows.get(1).fileItem.filePath}, picked[0]);
        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(105));
    }

    @Test
    public void multiPickReturnsTheTappedFilesOnConfirm() throws Exception {
        waitForPick();
        ArrayList<FileItemBase> rows = openPage(FilePageParams.createCategoryParam((byte) 5), 2, 0, "Download/a.txt", "Download/b.pdf");
        tap(rows.get(0));
        tap(rows.get(1));
        // In this mode, taps only check rows; nothing is returned until confirm.
        assertNull(picked[0]);
        TextView confirm = BrowserEngine.getInstance().getWindowLayer().findViewById(3);
        // The label ends with the number of checked rows: two taps give "(2)".
        assertTrue(confirm.getText().toString().endsWith("(2)"));
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        // The paths come back in row order, which here is also the tap order.
        assertArrayEquals(new String[]{rows.get(0).fileItem.filePath, rows.get(1).fileItem.filePath}, picked[0]);
        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(105));
    }
}
