/*
 * Drives FunctionWindowManager and a window's PageStack through a Robolectric activity from
 * AppFixture, checking that windows open by numeric id, that pages push, pop, replace and remove
 * as expected, and that the back key walks the stack. Each test reaches the stack through the
 * first child of the engine's window layer, a WindowHost, and its root controller. Slides finish
 * only when the main looper is advanced, so tests idle it for 300 ms after a push, and pressBack
 * idles it before sending the key. tearDown closes all windows so none carry over into the next
 * test through the manager singleton.
 */
package com.tencent.mtt.base.functionwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mtt.testsupport.AppFixture.findText;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.functionwindow.PageItem.PageState;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FunctionWindowStackTest
{
    private Activity activity;

    @Before
    public void setUp()
    {
        // The activity is needed both to dispatch back keys and to build page views for the remove
        // test.
        activity = AppFixture.attach();
    }

    @After
    public void tearDown()
    {
        FunctionWindowManager.getInstance().closeAll();
    }

    /**
     * Runs pending main-looper work first so any slide in progress has ended, then sends a full
     * back press as a down event followed by an up event.
     */
    private void pressBack()
    {
        shadowOf(Looper.getMainLooper()).idle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void openWindowByIdShowsItsPageAndBackClosesIt()
    {
        FunctionWindowManager.getInstance().openWindow(103);

        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(103));
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        // One open window shows as one child of the window layer; the count drops to zero once the
        // window closes.
        assertEquals(1, layer.getChildCount());
        TextView title = findText(layer, "History");
        assertTrue(title != null && title.isShown());

        pressBack();

        assertFalse(FunctionWindowManager.getInstance().isWindowOpened(103));
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void pushAndBackWalkThePagesOfTheStack()
    {
        FunctionWindowManager.getInstance().openWindow(101);
        // The opened window's host is the layer's first child, and its root controller owns the
        // stack under test.
        WindowHost host = (WindowHost) BrowserEngine.getInstance().getWindowLayer().getChildAt(0);
        PageStack stack = host.rootController.stack;
        final List<Integer> changes = new ArrayList<Integer>();
        // The listener logs each change as its from and to index, so a push followed by a back
        // gives the flat list checked at the end.
        stack.setChangeListener(new PageStack.StackChangeListener() {
            public void onPageChanged(int fromIndex, PageItem from, int toIndex, PageItem to) {
                changes.add(fromIndex);
                changes.add(toIndex);
            }
        });
        PageState second = new PageState();
        second.title = "Second";

        // pushState returns the new page's index, 1 on top of the root page.
        assertEquals(1, stack.pushState(second));
        // the stack hears the push when its slide ends
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(1, stack.getCurrentIndex());
        assertSame(second, stack.getCurrentState());
        assertTrue(findText(host, "Second").isShown());

        pressBack();

        assertEquals(1, stack.getPageCount());
        assertEquals(0, stack.getCurrentIndex());
        assertTrue(findText(host, "Bookmarks").isShown());
        // The push logged 0 to 1 and the back logged 1 to 0, giving [0, 1, 1, 0].
        assertEquals("[0, 1, 1, 0]", changes.toString());
        // Back popped the pushed page but left the window open.
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(101));
    }

    @Test
    public void replaceKeepsThePageAndPopWorksOnlyWhileVisible()
    {
        FunctionWindowManager.getInstance().openWindow(104);
        PageStack stack = ((WindowHost) BrowserEngine.getInstance().getWindowLayer().getChildAt(0)).rootController.stack;
        // The factory's first push filled the root page instead of adding one.
        assertEquals(1, stack.getPageCount());
        // Once opening is done, the stack is no longer initializing.
        assertFalse(stack.isInitializing());

        PageState replaced = new PageState();
        // replaceLast swaps the top state in place: the count stays at 1 and the new state becomes
        // current.
        stack.replaceLast(replaced);
        assertEquals(1, stack.getPageCount());
        assertSame(replaced, stack.getCurrentState());

        stack.pushState(new PageState());
        stack.pushState(new PageState());
        // Two pushes make three pages; popPage removes the top one, leaving two with index 1
        // current.
        stack.popPage();
        assertEquals(2, stack.getPageCount());
        assertEquals(1, stack.getCurrentIndex());

        // After notifyPageFinish, popPage no longer removes a page, so the count stays at two.
        stack.notifyPageFinish();
        stack.popPage();
        assertEquals(2, stack.getPageCount());
    }

    @Test
    public void removePageTakesThePageAtTheIndexAndKeepsTheTop()
    {
        FunctionWindowManager.getInstance().openWindow(101);
        WindowHost host = (WindowHost) BrowserEngine.getInstance().getWindowLayer().getChildAt(0);
        PageStack stack = host.rootController.stack;
        TextView second = new TextView(activity);
        second.setText("P2");
        TextView third = new TextView(activity);
        third.setText("P3");
        // Each pushed state is followed by showView with its view, and the looper is advanced so
        // the slide ends before the next push.
        stack.pushState(new PageState());
        stack.showView(second);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        stack.pushState(new PageState());
        stack.showView(third);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        // FileBrowserController.popPagesTo removes the pages under the top one this way
        stack.removePage(1);

        // Three pages become two: the top page P3 stays shown while P2's view is detached from the
        // window.
        assertEquals(2, stack.getPageCount());
        assertTrue(third.isShown());
        assertFalse(second.isAttachedToWindow());
    }
}
