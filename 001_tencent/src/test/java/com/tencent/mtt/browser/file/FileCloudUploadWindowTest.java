/*
 * Exercises the file window's cloud drive pages with a signed-in user. The helpers sign in and
 * open window 105 on the cloud page. One helper re-requests WeiyunDataManager pages until a
 * category's total reaches an expected count. Another polls the home grid until its fifth entry
 * shows 2. Tests upload either through the picker or through uploadFiles, then reopen the cloud
 * page, tap a category and poll the laid-out rows. Between steps, fixed amounts of looper time
 * pass and short sleeps let other threads run.
 */
package com.tencent.mtt.browser.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MTT.FileInfo;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.base.drawablecache.SkinStrings;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.ui.notification.FloatingToast;
import com.tencent.mtt.base.ui.base.LabeledInputView;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.file.weiyun.FileTypeItemView;
import com.tencent.mtt.browser.file.weiyun.WeiyunDataManager;
import com.tencent.mtt.browser.file.weiyun.WeiyunFileListManager;
import com.tencent.mtt.browser.file.weiyun.WeiyunFilePage;
import com.tencent.mtt.browser.file.weiyun.WeiyunThumbView;
import com.tencent.mtt.browser.file.weiyun.offline.OfflineTaskManager;
import com.tencent.mtt.browser.setting.ui.SwitchOptionItem;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerViewBase;
import com.tencent.mtt.wupserver.WupServer;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.QbActivityBase;
import com.tencent.mtt.x86.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The cloud page's Upload picks two files (one of several chunks) for the cloud drive; its doc page lists them; one is deleted. Its new folder page and thumbnail category page; Back from the cloud page the offline notice opened. */
@RunWith(RobolectricTestRunner.class)
public class FileCloudUploadWindowTest {
    /**
     * A one-element array, so the anonymous callback in list can increment it. list compares it
     * with a snapshot taken before each request to tell that a new page arrived. JUnit makes a new
     * instance per test, so each test starts at 0.
     */
    private final int[] loads = {0};

    @After
    public void tearDown() throws Exception {
        // Reuses the picker test's teardown by creating an instance of it, then stops WupServer.
        new FilePickerWindowTest().tearDown();
        WupServer.stop();
    }

    /**
     * Requests the first 60 files of the category and waits for onPageLoaded, repeating up to 100
     * times until getTotalCount(type) equals count. It then asserts that total and returns
     * loadFiles for the same range. Each wait is at most 50 rounds of a 10 ms sleep plus 50 ms of
     * looper time. A failed load does not bump the counter, so it costs the full 50 rounds before
     * the next request.
     */
    private LinkedList<FileInfo> list(String type, int count) throws Exception {
        WeiyunDataManager cloud = WeiyunDataManager.getInstance();
        for (int i = 0; i < 100 && cloud.getTotalCount(type) != count; i++) {
            int before = loads[0];
            cloud.requestFiles(type, 0, 60, new WeiyunDataManager.WeiyunDataCallback() {
                public void onLoadFailed(int errorCode) {
                }

                public void onPageLoaded(int start) {
                    loads[0]++;
                }

                public void onUploadsChanged(boolean queued) {
                }
            });
            // For example, before is 3; onPageLoaded raises loads[0] to 4, and this loop stops at
            // its next check.
            for (int j = 0; j < 50 && loads[0] == before; j++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        assertEquals(count, cloud.getTotalCount(type));
        return cloud.loadFiles(type, 0, 60);
    }

    /** The shown home grid (of the top home page), once its doc entry counts the two files. */
    private static ArrayList<FileGridItem> homeGrid(ViewGroup layer) throws Exception {
        ArrayList<FileGridItem> grid = new ArrayList<FileGridItem>();
        // The condition short-circuits, so grid.get(4) is read only once at least 8 items are
        // collected. It runs up to 500 rounds of a 10 ms sleep and 20 ms of looper time. Items not
        // shown are dropped each round. If the rounds run out, the last collection is returned
        // unchecked, and a caller's get(4) throws when it holds fewer than five items.
        for (int i = 0; i < 500 && (grid.size() < 8 || !FileHomeWindowTest.count(grid.get(4)).equals("2")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            grid.clear();
            FileHomeWindowTest.grid(layer, grid);
            grid.removeIf(item -> !item.isShown());
        }
        return grid;
    }

    @Test
    public void uploadPickIsListedInTheCloudAndDeletedThere() throws Exception {
        // The engine is initialised and WupServer started before any account call. logout makes
        // the test begin signed out.
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        WupServer.start(RuntimeEnvironment.getApplication());
        BrowserEngine.getInstance().getAccountService().logout();

        // from the home (its index counts the files) to the cloud page (after the sign-in), whose
        // Upload opens the picker over it (multi pick, selectTo 1); the pdf is more than one chunk
        FilePickerWindowTest.resetStore();
        // Storage is marked mounted and two files are written under Download: an empty plan.txt
        // and a 300000-byte report.pdf, whose size is checked after the upload.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = Environment.getExternalStorageDirectory();
        new File(sdcard, "Download").mkdirs();
        new FileOutputStream(new File(sdcard, "Download/plan.txt")).close();
        FileOutputStream out = new FileOutputStream(new File(sdcard, "Download/report.pdf"));
        out.write(new byte[300000]);
        out.close();
        FunctionWindowManager.getInstance().attachActivity(Robolectric.buildActivity(QbActivityBase.class).setup().get());
        FunctionWindowManager.getInstance().openWindow(105);
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        homeGrid(layer);
        // The entry rows are the siblings of the shown SwitchOptionItem. The loop does not stop at
        // the first match, so every row tagged with a FilePageParam of page type 2 is clicked.
        ViewGroup entries = (ViewGroup) FileEditWindowTest.find(layer, SwitchOptionItem.class).getParent();
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i).getTag() instanceof FilePageParam && ((FilePageParam) entries.getChildAt(i).getTag()).pageType == 2) {
                entries.getChildAt(i).performClick();
            }
        }
        // Signs in with a fixed account and loads the cloud data. 500 ms of looper time then pass
        // before the view with id 3 is clicked.
        AccountInfo account = new AccountInfo();
        account.qq = "10003";
        account.A2 = "ticket";
        BrowserEngine.getInstance().getAccountService().login(account);
        WeiyunDataManager.getInstance().load();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        layer.findViewById(3).performClick();
        // The fifth home item is tapped only after homeGrid sees its count of 2. Rows are then
        // polled until at least two are laid out.
        homeGrid(layer).get(4).performClick();
        ArrayList<FileItemBase> rows = new ArrayList<FileItemBase>();
        for (int i = 0; i < 500 && rows.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            rows.clear();
            FilePickerWindowTest.layout(layer, rows);
        }
        FilePickerWindowTest.tap(rows.get(0));
        FilePickerWindowTest.tap(rows.get(1));
        layer.findViewById(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(105));

        LinkedList<FileInfo> files = list("doc", 2);
        // The ternary reads report.pdf's size whichever of the two entries it is, so list order
        // does not matter here.
        assertEquals(300000, files.get(0).name.equals("report.pdf") ? files.get(0).size : files.get(1).size);

        // the cloud page again (types known now); doc tapped
        FunctionWindowManager.getInstance().openWindow(105, FileBrowserController.createPageBundle(FilePageParams.createCloudParam(true), true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FilePickerWindowTest.layout(layer, new ArrayList<FileItemBase>());
        FilePickerWindowTest.tap(FileEditWindowTest.find(layer, FileTypeItemView.class));
        ArrayList<FileItemBase> rows2 = new ArrayList<FileItemBase>();
        for (int i = 0; i < 100 && rows2.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            rows2.clear();
            FilePickerWindowTest.layout(layer, rows2);
        }
        assertEquals(2, rows2.size());
        // The page's first row must match the first file loadFiles returned, so both list the
        // files in the same order.
        assertEquals(files.get(0).name, rows2.get(0).fileItem.fileName);

        // The first file goes to handleFileInfo with these flags. list then waits until the doc
        // total drops to one.
        WeiyunDataManager.getInstance().handleFileInfo(files.get(0), false, true, true, false);
        assertEquals(1, list("doc", 1).size());
    }

    /** A signed-in user, with the app's activity attached. */
    private static QbActivityBase signIn(String qq) throws Exception {
        // Sign-in comes before the activity is built and attached, so windows opened after this
        // call have both a user and a host.
        AppFixture.startWup();
        AccountInfo account = new AccountInfo();
        account.qq = qq;
        account.A2 = "ticket";
        BrowserEngine.getInstance().getAccountService().login(account);
        QbActivityBase activity = Robolectric.buildActivity(QbActivityBase.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        return activity;
    }

    /** Window 105 on the cloud page of a signed-in user. */
    private static ViewGroup openCloud(String qq) throws Exception {
        // 500 ms of looper time let the cloud page open before the layer is returned. Each test
        // passes its own account number.
        signIn(qq);
        FunctionWindowManager.getInstance().openWindow(105, FileBrowserController.createPageBundle(FilePageParams.createCloudParam(true), true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return BrowserEngine.getInstance().getWindowLayer();
    }

    @Test
    public void newFolderPagePushedOverTheCloudPageMakesTheFolder() throws Exception {
        ViewGroup layer = openCloud("10004");
        // A second page, built from the empty cloud parameter with false instead of true, is
        // opened in the same window over the cloud page. 300 ms of looper time and a layout pass
        // follow before the input is searched.
        FunctionWindowManager.getInstance().openWindow(105, FileBrowserController.createPageBundle(FilePageParams.createEmptyCloudParam(), false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppFixture.layout(layer);
        AppFixture.find(layer, LabeledInputView.class).setText("plans");
        // the OK reads on the item background it is given
        assertNotEquals(SkinStrings.getColor(R.color.theme_common_color_item_bg), AppFixture.findShownText(layer, "OK").getCurrentTextColor());
        AppFixture.findShownText(layer, "OK").performClick();
        // Polls up to 100 rounds of a 10 ms sleep and 50 ms of looper time for the input view to
        // leave the layer.
        for (int i = 0; i < 100 && AppFixture.find(layer, LabeledInputView.class) != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // made: the page went back to the cloud page
        assertNull(AppFixture.find(layer, LabeledInputView.class));
    }

    @Test
    public void newlyOpenedCloudPageOpensTheFirstTappedCategory() throws Exception {
        // WeiyunDataManager's FILE_TYPE_KEY flag is set false before sign-in, so the cloud page
        // opens with it unset.
        WeiyunDataManager.setFlag(WeiyunDataManager.FILE_TYPE_KEY, false);
        ViewGroup layer = openCloud("10007");
        // the scan's message ended with the scan
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        FileTypeItemView doc = FileEditWindowTest.find(AppFixture.layout(layer), FileTypeItemView.class);
        FilePickerWindowTest.tap(doc);
        assertFalse(doc.isShown());
    }

    @Test
    public void videoCategoryShownAsThumbnailsListsItsFiles() throws Exception {
        ViewGroup layer = openCloud("10006");
        // A 1000-byte video is written to the app's files directory and uploaded, and list waits
        // until the video category totals one.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[1000]);
        out.close();
        WeiyunDataManager.getInstance().load();
        WeiyunDataManager.getInstance().uploadFiles(new String[]{video.getPath()});
        list("video", 1);

        // the cloud page again (types known now); video is shown as thumbnails (show type 1)
        FunctionWindowManager.getInstance().closeAll();
        FunctionWindowManager.getInstance().openWindow(105, FileBrowserController.createPageBundle(FilePageParams.createCloudParam(true), true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FilePickerWindowTest.tap(AppFixture.findShownText(AppFixture.layout(layer), "video"));
        ArrayList<FileItemBase> rows = new ArrayList<FileItemBase>();
        // Rows are not cleared between rounds, since the loop stops at the first pass that finds
        // any. The first row must then be a WeiyunThumbView.
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            FilePickerWindowTest.layout(layer, rows);
        }
        assertTrue(rows.get(0) instanceof WeiyunThumbView);
        assertEquals("trip.mp4", rows.get(0).fileItem.fileName);
    }

    @Test
    public void categoryListOutOfStepWithItsFilesIsUpdatedAndTheUpdateReturns() throws Exception {
        ViewGroup layer = openCloud("10009");
        WeiyunDataManager.getInstance().load();
        for (String name : new String[]{"walk.mp4", "swim.mp4"}) {
            File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            new FileOutputStream(video).close();
            WeiyunDataManager.getInstance().uploadFiles(new String[]{video.getPath()});
        }
        list("video", 2);
        FunctionWindowManager.getInstance().closeAll();
        FunctionWindowManager.getInstance().openWindow(105, FileBrowserController.createPageBundle(FilePageParams.createCloudParam(true), true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FilePickerWindowTest.tap(AppFixture.findShownText(AppFixture.layout(layer), "video"));
        ArrayList<FileItemBase> rows = new ArrayList<FileItemBase>();
        for (int i = 0; i < 100 && rows.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            rows.clear();
            FilePickerWindowTest.layout(layer, rows);
        }
        // The row list is the parent of the first row's list row. Its adapter field is cast to
        // WeiyunFilePage, whose items must number two.
        EditableRecyclerViewBase rowList = (EditableRecyclerViewBase) FilePickerWindowTest.listRow(rows.get(0)).getParent();
        WeiyunFilePage page = (WeiyunFilePage) rowList.adapter;
        assertEquals(2, page.getItems().size());

        // the rows in the other order than the files; the update the page's file list sends runs
        // on a thread of its own (so that one that never ends can't stop the run), with the list
        // taken off the window for it
        Collections.reverse(page.getItems());
        ((ViewGroup) rowList.getParent()).removeView(rowList);
        // The page's private dataListener is read by reflection, so the test can call its
        // onDataSetChanged directly.
        java.lang.reflect.Field field = WeiyunFilePage.class.getDeclaredField("dataListener");
        field.setAccessible(true);
        WeiyunFileListManager.Listener listener = (WeiyunFileListManager.Listener) field.get(page);
        FutureTask<Void> update = new FutureTask<Void>(listener::onDataSetChanged, null);
        Thread thread = new Thread(update);
        thread.setDaemon(true);
        thread.start();
        // get throws TimeoutException after 2 seconds if onDataSetChanged has not returned, which
        // fails the test. The daemon flag keeps such a thread from holding the JVM open.
        update.get(2, TimeUnit.SECONDS);
    }

    @Test
    public void backFromTheCloudPageTheOfflineNoticeOpenedShowsTheHome() throws Exception {
        FilePickerWindowTest.resetStore();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        QbActivityBase activity = signIn("10008");
        // a notice an earlier test left up is taken down first
        FloatingToast.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // an offline download added: its notice, tapped, opens the cloud page over the home; Back
        // shows the home with its categories and rows
        OfflineTaskManager.instance.addTaskAfterLogin("http://127.0.0.1:1/notice.bin", "notice.bin", "/", 0);
        // Robolectric's window manager shadow lists the views added through the activity's window
        // manager. The loop waits up to 100 rounds until there are at least two, and the one at
        // index 1 is taken to be the notice.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (int i = 0; i < 100 && windows.getViews().size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The notice's first TextView is clicked. After 500 ms of looper time, a FileTypeItemView
        // must show in the layer.
        AppFixture.find(windows.getViews().get(1), TextView.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        assertNotNull(AppFixture.find(AppFixture.layout(layer), FileTypeItemView.class));

        // Both halves of a Back press are dispatched, down then up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ArrayList<FileGridItem> grid = new ArrayList<FileGridItem>();
        // Polls until at least eight shown grid items are collected. Exactly eight must then be
        // shown, along with a SwitchOptionItem.
        for (int i = 0; i < 100 && grid.size() < 8; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            grid.clear();
            FileHomeWindowTest.grid(AppFixture.layout(layer), grid);
            grid.removeIf(item -> !item.isShown());
        }
        assertEquals(8, grid.size());
        assertNotNull(AppFixture.findShown(layer, SwitchOptionItem.class, null));
    }
}
