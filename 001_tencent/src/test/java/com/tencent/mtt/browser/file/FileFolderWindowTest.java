/*
 * Robolectric tests that open window 105 through FunctionWindowManager on real files, either under
 * the app's files dir or the shadowed sdcard, and check the FileItemBase rows drawn under
 * BrowserEngine's window layer. Listing finishes later than the open call, so the tests poll. Each
 * round idles the main looper, lays the layer out at 480x800 and gathers the shown rows again,
 * until the expected rows appear or a round limit is reached. openWork builds the common start for
 * the storage tests by clicking from the home entry row into a Work folder. tearDown closes every
 * window and resets the shared file store so the next test starts fresh.
 */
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
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.ui.SwitchOptionItem;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.mtt.x86.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileFolderWindowTest {

    @After
    public void tearDown() throws Exception {
        // Windows are closed before the store is reset; the manager is reached through getInstance
        // in every test, so windows left open would otherwise carry into the next test.
        FunctionWindowManager.getInstance().closeAll();
        FilePickerWindowTest.resetStore();
    }

    /**
     * Depth-first walk in child order, so the list's rows come out in the order the assertions
     * index them. A shown FileItemBase is added and its own children are not searched; one that
     * isn't shown falls to the ViewGroup branch if it is a ViewGroup.
     */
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
        // The folder lives under the app's files dir rather than the shadowed sdcard, and is
        // passed to the folder param by its absolute path.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "g3folder");
        // mkdirs here also creates g3folder itself, which the two createNewFile calls below need
        // as their parent.
        new File(folder, "docs").mkdirs();
        new File(folder, "photo.jpg").createNewFile();
        new File(folder, "notes.txt").createNewFile();

        FunctionWindowManager.getInstance().openWindow(105,
                FileBrowserController.createPageBundle(FilePageParams.createFolderParam(folder.getPath(), true), true));
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        ArrayList<FileItemBase> rows = new ArrayList<FileItemBase>();
        // Up to 300 rounds, stopping once three rows show; the sleep gives work on other threads
        // real time, and idling then runs what it posted to the main looper.
        for (int i = 0; i < 300 && rows.size() < 3; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            // Measuring and laying out makes the list build child views for its current data;
            // without it the walk could find no rows.
            layer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            layer.layout(0, 0, 480, 800);
            // Cleared each round so rows from earlier layouts aren't counted twice.
            rows.clear();
            collectRows(layer, rows);
        }

        // Expected order: the directory first, then the files by name. photo.jpg was created
        // before notes.txt, yet notes.txt is listed first.
        assertEquals(3, rows.size());
        assertEquals("docs", rows.get(0).fileItem.fileName);
        assertTrue(rows.get(0).fileItem.isDirectory);
        assertEquals("notes.txt", rows.get(1).fileItem.fileName);
        assertEquals("photo.jpg", rows.get(2).fileItem.fileName);
        assertFalse(rows.get(1).fileItem.isDirectory || rows.get(2).fileItem.isDirectory);
    }

    /** Window 105 from its home: the Phone storage entry, then its folder Work, which holds these files. */
    private static Activity openWork(String... names) throws Exception {
        // Reset before touching the sdcard, so the index doesn't stay on an earlier test's folder.
        FilePickerWindowTest.resetStore();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Docs is a second top-level folder next to Work; the move test uses it as its target.
        new File(Environment.getExternalStorageDirectory(), "Docs").mkdirs();
        for (String name : names) {
            // Names may hold a subpath, e.g. "Sub/c.txt" becomes Work/Sub/c.txt, and mkdirs on the
            // parent creates Sub as well.
            File file = new File(Environment.getExternalStorageDirectory(), "Work/" + name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(QbActivityBase.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        FunctionWindowManager.getInstance().openWindow(105);
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        // Waits up to 100 rounds of 20 ms looper time for a SwitchOptionItem, which marks the
        // home's entry rows as built.
        for (int i = 0; i < 100 && FileEditWindowTest.find(layer, SwitchOptionItem.class) == null; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        ((ViewGroup) FileEditWindowTest.find(layer, SwitchOptionItem.class).getParent()).getChildAt(0).performClick();
        ArrayList<FileItemBase> rows = FileEditWindowTest.rowsWithout(layer, null);
        // If Work isn't listed, indexOf returns -1 and get throws, so the test fails at this
        // point.
        FilePickerWindowTest.tap(rows.get(FileEditWindowTest.names(rows).indexOf("Work")));
        return activity;
    }

    @Test
    public void phoneStorageFolderDeletesAndMovesItsCheckedFilesOnly() throws Exception {
        openWork("a.txt", "b.txt", "c.txt");
        File work = new File(Environment.getExternalStorageDirectory(), "Work");
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        ArrayList<FileItemBase> rows = FileEditWindowTest.rowsWithout(layer, "Work");
        // a long press checks b.txt and brings the edit bar (its Delete enabled); Delete takes b.txt alone
        FileEditWindowTest.longPress(rows.get(1));
        // The bar with id 5 is expected to read "Move" on its second child once a row is checked.
        assertEquals("Move", ((TextView) ((ViewGroup) layer.findViewById(5)).getChildAt(1)).getText().toString());
        assertTrue(layer.findViewById(3).isEnabled());
        layer.findViewById(3).performClick();
        // The dialog opened by the click is answered through its view with id 100.
        ShadowDialog.getLatestDialog().findViewById(100).performClick();
        rows = FileEditWindowTest.rowsWithout(layer, "b.txt");
        // Only the checked b.txt is gone; a.txt and c.txt remain, in that order.
        assertEquals("[a.txt, c.txt]", FileEditWindowTest.names(rows).toString());
        // Move takes the checked c.txt alone into Docs
        FileEditWindowTest.longPress(rows.get(1));
        layer.findViewById(5).performClick();
        // The first row shown after the click is tapped, then Docs is tapped in the list of
        // folders that follows.
        FilePickerWindowTest.tap(FileEditWindowTest.rowsWithout(layer, null).get(0));
        ArrayList<FileItemBase> folders = FileEditWindowTest.rowsWithout(layer, null);
        FilePickerWindowTest.tap(folders.get(FileEditWindowTest.names(folders).indexOf("Docs")));
        layer.findViewById(1).performClick();
        // The move is checked on disk: the loop waits up to 300 rounds of 10 ms plus a looper idle
        // until c.txt has left Work.
        for (int i = 0; i < 300 && new File(work, "c.txt").exists(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Only c.txt moved: it is now in Docs, a.txt stays in Work, and b.txt is still gone from
        // the delete.
        assertTrue(new File(work.getParentFile(), "Docs/c.txt").exists() && new File(work, "a.txt").exists());
        assertFalse(new File(work, "c.txt").exists() || new File(work, "b.txt").exists());
    }

    @Test
    public void phoneStorageFolderSelectAllChecksEveryRowAndShareTakesThem() throws Exception {
        openWork("a.txt", "b.txt");
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        ArrayList<FileItemBase> rows = FileEditWindowTest.rowsWithout(layer, "Work");
        FileEditWindowTest.longPress(rows.get(0));
        AppFixture.findShownText(layer, "Select all").performClick();
        ShadowLooper.idleMainLooper();
        // A throwaway list is passed; the call only lays the layer out so the check boxes reflect
        // the new state.
        FilePickerWindowTest.layout(layer, new ArrayList<FileItemBase>());
        for (FileItemBase row : rows) {
            // The check box is the first child of each row's list child, which listRow finds by
            // climbing to the AbsListView.
            assertTrue(((CheckBox) ((ViewGroup) FilePickerWindowTest.listRow(row)).getChildAt(0)).isChecked());
        }
        assertNotNull(AppFixture.findShownText(layer, "Deselect all"));
        assertTrue(layer.findViewById(2).isEnabled());
        layer.findViewById(2).performClick();
        // The started activity is a chooser; the send intent it wraps is read from EXTRA_INTENT,
        // as Intent.createChooser stores it.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Two streams, one for each of the two checked files.
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void phoneStorageIsALinkRowAndItsFolderRowsEndWithTheirArrow() throws Exception {
        openWork("hotel.txt");
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        // the Files home's entry row shows no on/off switch
        assertTrue(AppFixture.find(AppFixture.find(layer, SwitchOptionItem.class), android.widget.Switch.class).getVisibility() != View.VISIBLE);
        FileItemBase row = FileEditWindowTest.rowsWithout(layer, "Work").get(0);
        AppFixture.layout(layer);
        // Example: with a width of 480, right padding of 16 and ARROW_RIGHT_MARGIN of 20, the
        // arrow's right edge must be at 444.
        assertEquals(row.getWidth() - row.getPaddingRight(), row.arrowView.getRight() + FileItemView.ARROW_RIGHT_MARGIN);
    }

    @Test
    public void phoneStorageFolderBarShowsEachFoldersTitleInAndBack() throws Exception {
        // "Sub/c.txt" makes Work hold one folder, Sub, so row 0 below is Sub.
        Activity activity = openWork("Sub/c.txt");
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        ArrayList<FileItemBase> rows = FileEditWindowTest.rowsWithout(layer, "Work");
        assertNotNull(AppFixture.findShownText(layer, "Work"));
        FilePickerWindowTest.tap(rows.get(0));
        FileEditWindowTest.rowsWithout(layer, "Sub");
        assertNotNull(AppFixture.findShownText(layer, "Sub"));
        // Both the down and the up events are sent, because Activity handles the back key on a
        // tracked down followed by its up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        FileEditWindowTest.rowsWithout(layer, "c.txt");
        assertNotNull(AppFixture.findShownText(layer, "Work"));
    }

    @Test
    public void videosCategoryShowsItsVideosAndPlaysTheTappedOne() throws Exception {
        // The two files sit in different top-level folders and both must be listed; mode and
        // selectTo are both 0.
        ArrayList<FileItemBase> rows = FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 3), 0, 0, "Movies/a.mp4", "DCIM/b.3gp");
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        assertTrue(AppFixture.findShownText(layer, "a.mp4") != null && AppFixture.findShownText(layer, "b.3gp") != null);
        FilePickerWindowTest.tap(rows.get(1));
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap starts an activity whose data is the file Uri of the tapped row's path.
        assertEquals(Uri.fromFile(new File(rows.get(1).fileItem.filePath)), played.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows' placeholder bytes decode to no picture, as on a device
    public void videosCategoryWeChatRowOffersTheFileManagerApp() throws Exception {
        // Registering this PackageInfo with the shadow package manager makes the page see that
        // package as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // No files are passed, so openPage's wait loop ends at once and its check compares 0 with
        // 0.
        FilePickerWindowTest.openPage(FilePageParams.createCategoryParam((byte) 3), 0, 0);
        FileItemBase row = FileEditWindowTest.rowsWithout(BrowserEngine.getInstance().getWindowLayer(), null).get(0);
        assertTrue(row instanceof AutoHideFileBar && AppFixture.findShownText(row, "WeChat videos") != null);
        FilePickerWindowTest.tap(row);
        // the File Manager app is missing: its download is offered
        assertNotNull(AppFixture.findShownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.VideoAccelerateDownLoadFileManagerTip)));
    }
}
