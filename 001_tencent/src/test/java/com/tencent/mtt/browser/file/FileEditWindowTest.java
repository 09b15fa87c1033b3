/*
 * Drives editing in window 105 over a category page of files under Download, opened through
 * FilePickerWindowTest.openPage. It covers renaming through details window 123, moving and
 * deleting checked files, selecting all, and checking rows by long press. find and longPress
 * locate views and start edit mode, while rowsWithout and names poll and read the laid-out rows.
 * File changes and refreshed rows can arrive only after several looper passes, so results are
 * polled with short sleeps between idles.
 */
package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.uifw2.base.ui.widget.DetailButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Window 105 edits: rename through the details window 123; move (labelled so) and delete the checked file (long press); select all; a long press in edit mode checks. */
@RunWith(RobolectricTestRunner.class)
public class FileEditWindowTest {

    @After
    public void tearDown() throws Exception {
        new FilePickerWindowTest().tearDown();
    }

    /**
     * Searches depth-first in child order and returns the first view that is an instance of type
     * and is shown. A matching view that is not shown is still searched as a group. isShown is
     * false when the view or any ancestor is not visible, so views of hidden pages are skipped.
     * Returns null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lets 300 ms of looper time pass, then calls the list's item long-click listener directly
     * with the row's position and an id of 0, without simulating a touch. Idling afterwards runs
     * whatever the listener posted. The row's parent must be an AbsListView, or the cast throws.
     */
    static void longPress(View item) {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View row = FilePickerWindowTest.listRow(item);
        AbsListView list = (AbsListView) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailsRenameRenamesTheFileAndItsRow() throws Exception {
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 5), 0, 2, "Download/a.txt", "Download/b.pdf");
        File old = new File(rows.get(0).fileItem.filePath);
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        // The DetailButton is searched from the first row's parent, so that row's button is the
        // one found.
        find((View) rows.get(0).getParent(), DetailButton.class).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(123));
        // a name taken in the folder is refused and the window stays
        find(layer, EditText.class).setText(rows.get(1).fileItem.fileName);
        find(layer, Button.class).performClick();
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(123) && old.exists());
        find(layer, EditText.class).setText("renamed.txt");
        find(layer, Button.class).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(123));
        assertFalse(old.exists());
        assertTrue(new File(old.getParent(), "renamed.txt").exists());
        ArrayList<String> names = new ArrayList<String>();
        // Polls up to 300 rounds of 10 ms, reading every laid-out row each round, until one is
        // named renamed.txt. The row count must then still be two.
        for (int i = 0; i < 300 && !names.contains("renamed.txt"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            ArrayList<FileItemBase> shown = new ArrayList<FileItemBase>();
            FilePickerWindowTest.layout(layer, shown);
            names.clear();
            for (FileItemBase row : shown) {
                names.add(row.fileItem.fileName);
            }
        }
        assertEquals(2, names.size());
        assertTrue(names.contains("renamed.txt"));
    }

    /** The rows shown in the window once some show and none of them is named gone. */
    static ArrayList<FileItemBase> rowsWithout(ViewGroup layer, String gone) throws Exception {
        ArrayList<FileItemBase> rows = new ArrayList<FileItemBase>();
        // && binds tighter than ||, so the loop continues while no rows are shown or, when gone is
        // given, while a row still has that name. For example, with gone "Docs", rows Docs and
        // Music keep it polling, while a single row Inner stops it. It runs up to 100 rounds of 5
        // ms and returns the last rows read even if the condition still holds.
        for (int i = 0; i < 100 && (rows.isEmpty() || gone != null && names(rows).contains(gone)); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
            rows.clear();
            FilePickerWindowTest.layout(layer, rows);
        }
        return rows;
    }

    /**
     * Names are kept in row order, so indexOf on the result is also an index into rows.
     */
    static ArrayList<String> names(ArrayList<FileItemBase> rows) {
        ArrayList<String> names = new ArrayList<String>();
        for (FileItemBase row : rows) {
            names.add(row.fileItem.fileName);
        }
        return names;
    }

    @Test
    public void moveTakesTheCheckedFileIntoTheChosenSubFolder() throws Exception {
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 5), 0, 2, "Download/a.txt", "Download/b.pdf");
        // Docs/Inner is created on external storage before the move, as its destination.
        new File(Environment.getExternalStorageDirectory(), "Docs/Inner").mkdirs();
        File moved = new File(rows.get(0).fileItem.filePath);
        File kept = new File(rows.get(1).fileItem.filePath);
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        longPress(rows.get(0));
        ShadowLooper.idleMainLooper();
        // the bar moves, the centre button shares
        assertEquals("Move", ((TextView) ((ViewGroup) layer.findViewById(5)).getChildAt(1)).getText().toString());
        assertEquals("Share", ((TextView) layer.findViewById(2)).getText().toString());
        layer.findViewById(5).performClick();
        ShadowLooper.idleMainLooper();
        // the volume, its folder Docs (which then lists its own folder), then its empty folder Inner
        FilePickerWindowTest.tap(rowsWithout(layer, null).get(0));
        ArrayList<FileItemBase> folders = rowsWithout(layer, null);
        FilePickerWindowTest.tap(folders.get(names(folders).indexOf("Docs")));
        ArrayList<FileItemBase> inner = rowsWithout(layer, "Docs");
        assertEquals("[Inner]", names(inner).toString());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // past the list's guard against a quick second tap
        FilePickerWindowTest.tap(inner.get(0));
        // its empty list shown (the window goes on editing the page moved from), then OK on it
        for (int i = 0; i < 100 && !inner.isEmpty(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
            inner.clear();
            FilePickerWindowTest.layout(layer, inner);
        }
        layer.findViewById(1).performClick();
        // The move is awaited by polling until the source file is gone, up to 300 rounds of 10 ms.
        for (int i = 0; i < 300 && moved.exists(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        File now = new File(Environment.getExternalStorageDirectory(), "Docs/Inner/" + moved.getName());
        assertTrue(now.exists());
        assertFalse(moved.exists());
        assertTrue(kept.exists());
        // the page moved from lists what is there now (the moved file at its new place), out of edit mode
        ArrayList<String> paths = new ArrayList<String>();
        // rowsWithout already polls inside each round, so this loop has no sleep of its own.
        for (int i = 0; i < 100 && !paths.contains(now.getPath()); i++) {
            paths.clear();
            for (FileItemBase row : rowsWithout(layer, null)) {
                paths.add(row.fileItem.filePath);
            }
        }
        assertTrue(paths.size() == 2 && paths.contains(now.getPath()) && paths.contains(kept.getPath()));
        // No shown CheckBox means the page has left edit mode.
        assertNull(find(layer, CheckBox.class));
        // the page's own bar is back, and a new long press brings the edit bar with its Move
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(layer.findViewById(5));
        longPress(rowsWithout(layer, null).get(0));
        assertEquals("Move", ((TextView) ((ViewGroup) layer.findViewById(5)).getChildAt(1)).getText().toString());
    }

    @Test
    public void deleteRemovesTheCheckedFileAfterTheConfirm() throws Exception {
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 5), 0, 2, "Download/a.txt", "Download/b.pdf");
        File deleted = new File(rows.get(0).fileItem.filePath);
        longPress(rows.get(0));
        // The view with id 3 opens a confirm dialog, and its view with id 100 confirms. The file
        // is then polled for up to 300 rounds of 10 ms.
        BrowserEngine.getInstance().getWindowLayer().findViewById(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(100).performClick();
        for (int i = 0; i < 300 && deleted.exists(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(deleted.exists());
        assertTrue(new File(rows.get(1).fileItem.filePath).exists());
    }

    @Test
    public void selectAllChecksEveryRowAndShareTakesThemAll() throws Exception {
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 5), 0, 2, "Download/a.txt", "Download/b.pdf", "Download/c.txt");
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        longPress(rows.get(0));
        // "Select all" is found only once the long press has put the page in edit mode. The layout
        // pass that follows lets each row's list row be read, with its first child cast to a
        // CheckBox.
        AppFixture.findShownText(layer, "Select all").performClick();
        ShadowLooper.idleMainLooper();
        FilePickerWindowTest.layout(layer, new ArrayList<FileItemBase>());
        for (FileItemBase row : rows) {
            assertTrue(((CheckBox) ((ViewGroup) FilePickerWindowTest.listRow(row)).getChildAt(0)).isChecked());
        }
        // the edit bar stays, and its Share takes every row
        layer.findViewById(2).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does. Its
        // EXTRA_STREAM list must hold all three files.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void aLongPressInEditModeChecksTheRowAsATapDoes() throws Exception {
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 5), 0, 2, "Download/a.txt", "Download/b.pdf");
        longPress(rows.get(0));
        // a finger held on b.pdf in edit mode checks it (the list does not drag its rows)
        ViewGroup list = (ViewGroup) FilePickerWindowTest.listRow(rows.get(1)).getParent();
        int row = list.indexOfChild(FilePickerWindowTest.listRow(rows.get(1)));
        // AppFixture.touch gets x 100 and the row's child index. The press is held for 800 ms of
        // looper time before the up event, long enough to count as a long press.
        AppFixture.touch(list, MotionEvent.ACTION_DOWN, 100, row);
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        AppFixture.touch(list, MotionEvent.ACTION_UP, 100, row);
        ShadowLooper.idleMainLooper();
        FilePickerWindowTest.layout(BrowserEngine.getInstance().getWindowLayer(), new ArrayList<FileItemBase>());
        // Both rows must be checked: a.txt from the first long press and b.pdf from the held
        // touch.
        for (FileItemBase checked : rows) {
            assertTrue(((CheckBox) ((ViewGroup) FilePickerWindowTest.listRow(checked)).getChildAt(0)).isChecked());
        }
    }
}
