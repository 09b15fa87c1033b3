package com.tencent.mtt.browser.history.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.history.HistoryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryWindowTest {
    private HistoryManager history;

    @Before
    public void setUp() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        FunctionWindowManager.getInstance().closeAll();
        history = BrowserEngine.getInstance().getHistoryManager();
        history.getDatabase().execSQL("DELETE FROM history");
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
            }
        }
        return false;
    }

    private HistoryListView openAndWaitFor(String text) throws Exception {
        Bundle args = new Bundle();
        args.putInt("his_key_from_where", 0);
        FunctionWindowManager.getInstance().openWindow(103, args);
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        for (int i = 0; i < 300 && !showsText(layer, text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            layer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            layer.layout(0, 0, 480, 800);
            Thread.sleep(10);
        }
        assertTrue(text + " not shown", showsText(layer, text));
        return find(layer, HistoryListView.class);
    }

    @Test
    public void visitedPageIsListedAndSwipeDeleted() throws Exception {
        history.addHistory("Example page", "http://example.com/");
        HistoryListView list = openAndWaitFor("Example page");
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        assertEquals(2, adapter.getDataCount());

        adapter.onDeleteItem(1);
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
        assertTrue(controller.clearDialog.isShowing());
        controller.clearDialog.findViewById(100).performClick();
        assertEquals(0, history.getHistoryCount());
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
