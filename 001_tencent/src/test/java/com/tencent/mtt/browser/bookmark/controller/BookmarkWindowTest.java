/*
 * Drives the bookmark window, function window 101, through its views and its BookmarkController,
 * and checks the results in BookmarkManager. setUp clears every bookmark and drops the
 * app_bookmark table, so each test starts from an empty store, and tearDown closes all windows.
 * The controller is found by walking the window layer for a BookmarkView and reading its
 * presenter's controller field. Work that runs on a background worker is awaited by polling with
 * waitFor, which moves the main looper's clock forward between tries. The tests cover Back between
 * pages, folder browsing, importing an app bookmark file, editing, moving, deleting and
 * reordering.
 */
package com.tencent.mtt.browser.bookmark.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mtt.testsupport.AppFixture.findShownText;
import static com.tencent.mtt.testsupport.AppFixture.findText;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.browser.bookmark.engine.Bookmark;
import com.tencent.mtt.browser.bookmark.engine.BookmarkEntry;
import com.tencent.mtt.browser.bookmark.engine.BookmarkManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.BackgroundExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookmarkWindowTest {
    /**
     * The engine's bookmark manager, used to seed bookmarks and to read the stored result apart
     * from the UI.
     */
    private BookmarkManager manager;
    /**
     * Activity returned by AppFixture.attach; Back key events are dispatched to it.
     */
    private android.app.Activity activity;

    @Before
    public void setUp() {
        activity = AppFixture.attach();
        FunctionWindowManager.getInstance().closeAll();
        manager = BrowserEngine.getInstance().getBookmarkManager();
        manager.clearAll();
        // Dropping app_bookmark makes hasAppSource start false, which the bad-number import test
        // asserts at its end.
        BaseDatabase.getInstance().execSQL("DROP TABLE IF EXISTS app_bookmark");
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
    }

    /**
     * Polls up to 300 times; each miss advances the main looper by 50 ms of looper time, so
     * delayed UI work such as a page slide runs, and sleeps 10 ms of real time so background
     * threads can make progress. The final assertTrue fails if the condition still does not hold.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static BookmarkController controller() {
        return find(BrowserEngine.getInstance().getWindowLayer());
    }

    /**
     * Depth-first search that visits children from last to first and returns the first
     * BookmarkView's controller it meets, so views added later, which draw on top, are checked
     * first; null when the tree has no BookmarkView.
     */
    private static BookmarkController find(View view) {
        if (view instanceof BookmarkView)
            return ((BookmarkPresenter) ((BookmarkView) view).getAdapter()).controller;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                BookmarkController found = find(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * A bare View carrying only an id, passed to onClick handlers that choose their action by the
     * view's id.
     */
    private static View withId(int id) {
        View v = new View(RuntimeEnvironment.getApplication());
        v.setId(id);
        return v;
    }

    @Test
    public void backOnTheNewPageReturnsToTheListThenClosesTheWindow() {
        // Opening window 101 with no Bundle shows the list; tapping New pushes a second page, so
        // the page count becomes 2.
        FunctionWindowManager.getInstance().openWindow(101);
        BookmarkController c = controller();
        findText(BrowserEngine.getInstance().getWindowLayer(), "New").performClick();
        assertEquals(2, c.windowController.getPageCount());

        // Two rounds of Back, each a DOWN and an UP with the looper idled before and after: the
        // first pops the New page back to one page, the second closes the window while the count
        // stays at 1.
        for (int i = 0; i < 2; i++) {
            assertTrue(FunctionWindowManager.getInstance().isWindowOpened(101));
            shadowOf(Looper.getMainLooper()).idle();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, c.windowController.getPageCount());
        }
        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(101));
    }

    @Test
    public void aFolderShowsItsBookmarksEachTimeItIsOpened() throws Exception {
        // Tokyo goes into Trips because its sourceId is set to the id addBookmark returns for the
        // folder, which has type 1; Home stays at the top level, so the top list shows Trips and
        // Home.
        Bookmark folder = new Bookmark("Trips", "");
        folder.type = 1;
        Bookmark inside = new Bookmark("Tokyo", "http://tokyo.example/");
        inside.sourceId = manager.addBookmark(folder).id;
        manager.addBookmark(inside);
        manager.addBookmark(new Bookmark("Home", "http://home.example/"));
        FunctionWindowManager.getInstance().openWindow(101);
        final BookmarkController c = controller();
        final ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();

        for (int i = 0; i < 2; i++) {
            waitFor(() -> AppFixture.findShownText(AppFixture.layout(layer), "Home") != null);
            // The order of Trips and Home is not fixed here, so the row is chosen by entry 0's
            // title: 0 if it is Trips, otherwise 1.
            int at = "Trips".equals(c.presenter.getEntry(0).title) ? 0 : 1;
            c.bookmarkView.performItemClick(c.presenter.getView(at, null, c.bookmarkView), at, 0);
            // the folder's load ends on the worker before the page's slide does
            final CountDownLatch loaded = new CountDownLatch(1);
            // The latch counts down only when the executor reaches this posted task, so the wait
            // lasts at least until work queued ahead of it has been reached.
            BackgroundExecutor.getInstance().post(loaded::countDown);
            loaded.await();
            waitFor(() -> AppFixture.findShownText(AppFixture.layout(layer), "Tokyo") != null);
            // Only Tokyo is in the folder; the Back pair then returns to the top list, so the
            // second round must open the folder and load it again.
            assertEquals(1, c.presenter.getDataCount());
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    @Test
    public void appBookmarkFileIsImportedIntoItsFolder() throws Exception {
        // The file is written under FileUtils.getQQBrowserDir, with the Robolectric shadow
        // reporting external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(FileUtils.getQQBrowserDir(), "bookmark");
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, "app_bookmark.bm"));
        // The first record has every field from iID to iClicks; the second stops after sTitle, so
        // only the first is expected to be imported.
        out.write("iID:7\nsTitle:From an app\nsUrl:http://app.example/\niParentId:0\niType:0\niOrder:0\niLastSyncTime:0\niPlat:1\niClicks:0\n"
                + "iID:8\nsTitle:Unfinished\n");
        out.close();
        BrowserEngine.getInstance().getPublicSettings().setLastBookmarkSyncTag("");

        // Opened after the last sync tag is cleared to empty; waitFor polls until the manager
        // reports the app_bookmark source.
        FunctionWindowManager.getInstance().openWindow(101);
        waitFor(() -> manager.hasAppSource("app_bookmark"));
        // Loads the entries of kind 4 under ROOT_UUID; exactly one, with the file's URL, shows the
        // complete record came in and the cut-off one did not.
        ArrayList<BookmarkEntry> entries = manager.loadEntries(4, Bookmark.ROOT_UUID, true, false, false, false, true, false);
        assertEquals(1, entries.size());
        assertEquals("http://app.example/", entries.get(0).bookmark.url);
    }

    @Test
    public void appBookmarkFileWithABadNumberIsSkippedAndTheWorkerKeepsServing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(FileUtils.getQQBrowserDir(), "bookmark");
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, "app_bookmark.bm"));
        // iID is x7, which is not a number; the file must be skipped, leaving no app_bookmark
        // source, while the worker keeps running.
        out.write("iID:x7\nsTitle:From an app\nsUrl:http://app.example/\niParentId:0\niType:0\niOrder:0\niLastSyncTime:0\niPlat:1\niClicks:0\n");
        out.close();
        BrowserEngine.getInstance().getPublicSettings().setLastBookmarkSyncTag("");

        FunctionWindowManager.getInstance().openWindow(101);
        // queued after the import (258, at 256 ms): it runs only if the import left the worker alive
        final CountDownLatch served = new CountDownLatch(1);
        // If the worker had stopped during the import, the countdown would never run and waitFor
        // would fail.
        controller().workerHandler.postDelayed(served::countDown, 300);
        waitFor(() -> served.getCount() == 0);
        assertFalse(manager.hasAppSource("app_bookmark"));
    }

    @Test
    public void addFromMenuThenEditMoveIntoNewFolderAndDelete() throws Exception {
        Bundle args = new Bundle();
        // bm_key_from_where 1 with key_url and key_title opens the window on a page whose Save
        // stores that URL and title as one bookmark and closes the whole window, as the asserts
        // after it show.
        args.putInt("bm_key_from_where", 1);
        args.putString("key_url", "http://example.com/");
        args.putString("key_title", "Example");
        FunctionWindowManager.getInstance().openWindow(101, args);
        shadowOf(Looper.getMainLooper()).idle();
        findText(BrowserEngine.getInstance().getWindowLayer(), "Save").performClick();
        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(101));
        assertEquals(1, manager.getFavoriteCount());

        FunctionWindowManager.getInstance().openWindow(101);
        final BookmarkController c = controller();
        waitFor(() -> c.presenter.getDataCount() == 1);
        Bookmark added = c.presenter.getEntry(0).bookmark;
        assertEquals("Example", added.title);

        // 300 ms of looper time lets the edit page finish coming in, so getCurrentState's right
        // listener is that page.
        c.openEditPage(added);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        BookmarkEditPage edit = (BookmarkEditPage) c.windowController.getCurrentState().rightListener;
        edit.titleEdit.setText("Renamed");
        // A view with id 0 passed to the page's onClick acts as its save; the list then shows the
        // new title, and the null check covers a moment with no entry 0.
        edit.onClick(withId(0));
        waitFor(() -> "Renamed".equals(c.presenter.getEntry(0) == null ? null : c.presenter.getEntry(0).title));

        // the bar's menu, once the bookmarks are loaded: New folder
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        waitFor(() -> c.getMenu().ready);
        findShownText(layer, "Menu").performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 1 of the popup must be New folder; its click listener is called through the
        // Robolectric shadow instead of touching the popup.
        assertEquals("New folder", menu.getMenu().getItem(1).getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        BookmarkNewPage folderPage = (BookmarkNewPage) c.windowController.getCurrentState().rightListener;
        folderPage.nameEdit.setText("Reading");
        folderPage.onClick(withId(0));
        waitFor(() -> c.presenter.getDataCount() == 2);
        // getFolders already has one entry before any folder is made, as the final assert shows,
        // so the new folder is at index 1.
        Bookmark folder = manager.getFolders().get(1);
        assertEquals("Reading", folder.title);

        // edit mode: the checked bookmark's row keeps its height; the bar's Move moves it
        int row = c.presenter.getEntry(0).bookmark.isFolder() ? 1 : 0;
        AppFixture.layout(layer);
        int plainHeight = c.bookmarkView.getChildAt(row).getHeight();
        // setPageIndex(1) puts the list where an item click checks its row instead of opening it.
        c.bookmarkView.setPageIndex(1);
        c.bookmarkView.performItemClick(c.bookmarkView.getChildAt(row), row, 0);
        AppFixture.layout(layer);
        assertTrue(c.bookmarkView.getChildAt(row).getHeight() >= plainHeight);
        findShownText(layer, "Move").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the move page shows the folders; a tap on one moves the checked bookmark there
        AppFixture.layout(layer);
        // The folder is looked up inside the move page's top view, and an item click on its
        // ListView position picks it as the target; one child in the folder afterwards confirms
        // the move.
        android.widget.TextView target = findShownText(c.windowController.getTopView(), "Reading");
        android.widget.ListView targets = (android.widget.ListView) target.getParent();
        targets.performItemClick(target, targets.getPositionForView(target), 0);
        assertEquals(1, manager.getChildren(folder.id).size());

        // After the move only the folder is left at the top level, so one entry is listed.
        waitFor(() -> c.presenter.getDataCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // edit mode left: the list shows under the toolbar
        assertTrue(c.bookmarkView.isShown() && findShownText(layer, "Move") == null);
        c.bookmarkView.setPageIndex(1);
        c.bookmarkView.performItemClick(c.presenter.getView(0, null, c.bookmarkView), 0, 0);
        // Checking the folder's row brings the first count to 1.
        assertEquals(1, c.presenter.getCounts()[0]);
        // 600 ms of real sleep, more than the 500 ms window, comes before Delete; onClick with id
        // 3 opens the delete dialog.
        Thread.sleep(600);
        c.onClick(withId(3));
        // a tap within 500 ms of Delete is ignored and the dialog stays up; the next one deletes
        c.dialog.findViewById(100).performClick();
        assertTrue(c.dialog.isShowing());
        Thread.sleep(600);
        c.dialog.findViewById(100).performClick();
        // Deleting the checked folder removes the bookmark inside it too, leaving no favourites
        // and only the one folder entry that existed before any folder was made.
        assertEquals(0, manager.getFavoriteCount());
        assertEquals(1, manager.getFolders().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.bookmarkView.isShown() && findShownText(layer, "Move") == null);
    }

    /**
     * Sends only a DOWN at 100 and the given row, then advances the looper 800 ms, past the
     * platform's long-press timeout, without sending UP; callers send the MOVE or UP themselves.
     */
    private static void longPress(View list, int row) {
        AppFixture.touch(list, MotionEvent.ACTION_DOWN, 100, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    @Test
    public void rowDraggedInEditModeKeepsItsPlaceAfterReopening() throws Exception {
        for (String title : new String[] { "A", "B", "C" })
            manager.addBookmark(new Bookmark(title, "http://" + title + ".example/"));
        FunctionWindowManager.getInstance().openWindow(101);
        final BookmarkController c = controller();
        waitFor(() -> c.presenter.getDataCount() == 3);
        BookmarkView list = AppFixture.layout(c.bookmarkView);
        longPress(list, 1); // enters edit mode
        AppFixture.touch(list, MotionEvent.ACTION_UP, 100, 1);
        assertEquals(1, AppFixture.layout(list).editMode);
        // The current list object is kept so the wait below can tell when the controller replaces
        // it after the drop.
        final Object shown = c.bookmarkList;
        longPress(list, 1); // picks B up, drops it on C
        // Moving to row 2 and lifting there drops B where C was, so the order becomes A C B.
        AppFixture.touch(list, MotionEvent.ACTION_MOVE, 100, 2);
        AppFixture.touch(list, MotionEvent.ACTION_UP, 100, 2);
        waitFor(() -> c.bookmarkList != shown); // the list read again after the drop
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C", c.presenter.getEntry(1).title);
        // B's check moved with it: B is what Delete and Move take, and its row shows checked
        assertEquals("B", c.presenter.getSelectedBookmarks().get(0).title);
        // After the drop child 2 of the laid-out list is B's row, and the row's first child is its
        // CheckBox.
        assertTrue(((android.widget.CheckBox) ((ViewGroup) AppFixture.layout(list).getChildAt(2)).getChildAt(0)).isChecked());

        // Closing and reopening makes a new controller load from storage, so A C B proves the drop
        // was saved.
        FunctionWindowManager.getInstance().closeAll();
        FunctionWindowManager.getInstance().openWindow(101);
        final BookmarkController reopened = controller();
        waitFor(() -> reopened.presenter.getDataCount() == 3);
        assertEquals("A C B", reopened.presenter.getEntry(0).title + " " + reopened.presenter.getEntry(1).title + " "
                + reopened.presenter.getEntry(2).title);
    }

    @Test
    public void doneLeavesEditModeAfterAnEditPagesSave() throws Exception {
        for (String title : new String[] { "A", "B" })
            manager.addBookmark(new Bookmark(title, "http://" + title + ".example/"));
        FunctionWindowManager.getInstance().openWindow(101);
        final BookmarkController c = controller();
        waitFor(() -> c.presenter.getDataCount() == 2);
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        c.bookmarkView.setPageIndex(1);
        for (int row = 0; row < 2; row++)
            c.bookmarkView.performItemClick(c.presenter.getView(row, null, c.bookmarkView), row, 0);
        assertFalse(findShownText(layer, "Done").isEnabled()); // every root bookmark ticked

        // Before the edit both rows are checked and Done is disabled; after the edit page saves
        // and the list reloads, Done must be enabled and its click must bring editMode back to 0.
        c.openEditPage(c.presenter.getEntry(0).bookmark);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        BookmarkEditPage edit = (BookmarkEditPage) c.windowController.getCurrentState().rightListener;
        edit.titleEdit.setText("Renamed");
        edit.onClick(withId(0));
        waitFor(() -> c.presenter.getDataCount() == 2);
        // 300 ms more of looper time before Done is looked up on the freshly laid-out layer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        android.widget.TextView done = findShownText(AppFixture.layout(layer), "Done");
        assertTrue(done.isEnabled());
        done.performClick();
        assertEquals(0, c.bookmarkView.editMode);
    }
}
