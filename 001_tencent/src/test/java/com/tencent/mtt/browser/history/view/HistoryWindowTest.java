/*
 * Drives the history window, function window 103, over the real HistoryManager. setUp attaches the
 * app fixture, closes any open windows and empties the history table. openAndWaitFor opens the
 * window and re-lays out the window layer until the given text is shown, then returns the
 * HistoryListView. The tests cover swipe deletion, clearing all through a confirm dialog, and
 * select all in edit mode. tearDown closes windows again so no test inherits an open one.
 */
package com.tencent.mtt.browser.history.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.tencent.mtt.testsupport.AppFixture.find;
import static com.tencent.mtt.testsupport.AppFixture.findShownText;
import static com.tencent.mtt.testsupport.AppFixture.findText;
import static com.tencent.mtt.testsupport.AppFixture.layout;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.history.HistoryManager;
import com.tencent.mtt.testsupport.AppFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryWindowTest {
    private HistoryManager history;

    @Before
    public void setUp() {
        AppFixture.attach();
        // Closes windows a previous test may have left open before the table is cleared.
        FunctionWindowManager.getInstance().closeAll();
        history = BrowserEngine.getInstance().getHistoryManager();
        history.getDatabase().execSQL("DELETE FROM history");
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
    }

    private HistoryListView openAndWaitFor(String text) throws Exception {
        Bundle args = new Bundle();
        // The window is opened with "his_key_from_where" set to 0 in its arguments.
        args.putInt("his_key_from_where", 0);
        FunctionWindowManager.getInstance().openWindow(103, args);
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        // The rows are not there right after opening, so the layer is laid out again each round,
        // for up to 300 rounds of 10 ms.
        for (int i = 0; i < 300 && findShownText(layer, text) == null; i++) {
            layout(layer);
            Thread.sleep(10);
        }
        // Fails with the missing text in the message if it never appears.
        assertNotNull(text + " not shown", findShownText(layer, text));
        return find(layer, HistoryListView.class);
    }

    @Test
    public void visitedPageIsListedAndSwipeDeleted() throws Exception {
        history.addHistory("Example page", "http://example.com/");
        HistoryListView list = openAndWaitFor("Example page");
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        // One visit gives two data entries, the same as the group header plus record that
        // loadHistory returns.
        assertEquals(2, adapter.getDataCount());

        // Swipes position 1, the record row, not the header at position 0.
        AppFixture.swipe(list, 1);
        // The window stays open after its last record is deleted, while both the database and the
        // adapter, header included, are emptied.
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(103));
        assertEquals(0, history.getHistoryCount());
        assertEquals(0, adapter.getDataCount());
    }

    @Test
    public void clearButtonClearsAllAfterConfirming() throws Exception {
        history.addHistory("One", "http://one.example/");
        history.addHistory("Two", "http://two.example/");
        HistoryListView list = openAndWaitFor("Two");
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();

        TextView clear = findText(layer, "Clear");
        assertNotNull(clear);
        clear.performClick();
        HistoryController controller = ((HistoryAdapter) list.getAdapter()).historyController;
        // Clicking Clear only shows the dialog; nothing is deleted until it is confirmed.
        assertTrue(controller.clearDialog.isShowing());
        // The dialog's view with id 100 is clicked to confirm, and only then is the table emptied.
        controller.clearDialog.findViewById(100).performClick();
        assertEquals(0, history.getHistoryCount());
    }

    @Test
    public void selectAllOnTheEditPageChecksEveryRecord() throws Exception {
        history.addHistory("One", "http://one.example/");
        history.addHistory("Two", "http://two.example/");
        HistoryListView list = openAndWaitFor("Two");
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        list.enterEditMode();
        // Lays out after entering edit mode, so the list has children for the item click to use.
        layout(layer);
        // Clicks the child at position 1, which selects one record.
        list.performItemClick(list.getChildAt(1), 1, 0);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        assertEquals(1, adapter.getSelectedRecords().size());

        // Select all raises the selection to both records; the header is not counted as a record.
        findText(layer, "Select all").performClick();
        assertEquals(2, adapter.getSelectedRecords().size());
    }

}
