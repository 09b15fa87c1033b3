/*
 * Checks the browser menu under Robolectric. The menu is shown through the engine and closed with
 * the back key; its items open a function window, clear the cache with a toast giving the freed
 * size, and send the page's share data as JSON to click listeners. Each test attaches the app to
 * an activity through the fixture. Each test also ends by hiding the menu and closing all function
 * windows, because both are singletons that later tests would otherwise find open.
 */
package com.tencent.mtt.browser.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowserMenuJobsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = AppFixture.attach();
    }

    @After
    public void tearDown() {
        BrowserMenu.getInstance().hide(false);
        FunctionWindowManager.getInstance().closeAll();
    }

    /**
     * Idling the main looper once runs the posted work that shows the menu, so the view returned
     * is already showing.
     */
    private BrowserMenuView showMenu() {
        BrowserEngine.getInstance().showMenu(false);
        shadowOf(Looper.getMainLooper()).idle();
        return BrowserMenu.getInstance().getMenuView();
    }

    @Test
    public void showMenuShowsItAndBackHidesIt() {
        BrowserMenuView menu = showMenu();
        assertTrue(BrowserMenu.isShowing());
        assertTrue(menu.isShown());

        // Both a down and an up event are sent, as a real key press would send them; idling for a
        // second afterwards lets posted work finish before the checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(BrowserMenu.isShowing());
        assertFalse(menu.isAttachedToWindow());
    }

    @Test
    public void bookmarksItemOpensItsWindow() {
        // Clicking item 101 must open the function window with the same id and close the menu.
        showMenu().findViewById(101).performClick();
        assertTrue(FunctionWindowManager.getInstance().isWindowOpened(101));
        assertFalse(BrowserMenu.isShowing());
    }

    @Test
    public void clearCacheToastsTheFreedSize() throws Exception {
        File cached = new File(activity.getCacheDir(), "page.cache");
        FileOutputStream out = new FileOutputStream(cached);
        // 300 × 1024 = 307200 bytes, which the toast reports as 300 KB, so a KB here is 1024
        // bytes.
        out.write(new byte[300 * 1024]);
        out.close();

        showMenu().findViewById(107).performClick();

        assertEquals("Freed 300 KB", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void shareListenersGetThePageAsJson() throws Exception {
        BrowserEngine.getInstance().openUrl("https://example.com/a", (byte) 0, 0);
        final ArrayList<String> heard = new ArrayList<>();
        BrowserMenuView menu = showMenu();
        menu.addMenuClickListener(new BrowserMenuView.MenuClickListener() {
            @Override
            public boolean OnMenuClick(String result) {
                heard.add(result);
                // Returns true for each click it hears.
                return true;
            }
        });

        // One click must reach the listener exactly once, as a JSON string naming the menu and the
        // open page's url.
        menu.findViewById(106).performClick();

        assertEquals(1, heard.size());
        JSONObject json = new JSONObject(heard.get(0));
        assertEquals("MENU_ID_SHARE", json.getString("currentMenu"));
        assertEquals("https://example.com/a", json.getString("url"));

        // a listener added once hears Share on the later showings too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        showMenu().findViewById(106).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        showMenu().findViewById(106).performClick();
        // One click on the first showing plus one on each of the two later showings.
        assertEquals(3, heard.size());
    }
}
