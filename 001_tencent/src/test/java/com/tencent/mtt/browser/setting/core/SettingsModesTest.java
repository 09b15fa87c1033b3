/*
 * Exercises two menu-driven settings. Menu command 3003 sets the display mode to 3, notifies a
 * registered listener and shows a tip toast only the first time; the mode survives dropping the
 * singletons. The no-image menu item, id 109, opens a choice dialog whose third row turns images
 * off but keeps Wi-Fi images, notifies the MobileDataManager listener and shows a toast. A second
 * tap turns images back on. Before each test the static instances of three singletons are cleared.
 */
package com.tencent.mtt.browser.setting.core;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.menu.BrowserMenu;
import com.tencent.mtt.testsupport.AppFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Font size from the menu commands and the no-image choice from the menu: the change reaches
 * the listeners through the engine handler and is kept in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsModesTest {

    /**
     * Nulls the named private static field through reflection. The tests use it on singleton
     * instance fields so that later reads must come from storage.
     */
    private static void dropInstance(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void newProcess() throws Exception {
        dropInstance(PublicSettings.class, "sInstance");
        dropInstance(DisplayModeManager.class, "instance");
        dropInstance(MobileDataManager.class, "instance");
    }

    @Test
    public void extraLargeFontFromMenuTipsOnceAndIsKept() throws Exception {
        // Single-element arrays let the anonymous listeners hand results back to the test; -1
        // means the listener was never called.
        final int[] changedTo = {-1};
        DisplayModeManager.DisplayModeListener listener = new DisplayModeManager.DisplayModeListener() {
            public void onModeChanged(boolean isMobileChanged, int from, int to) {
                changedTo[0] = to;
            }
        };
        DisplayModeManager.getInstance().addListener(listener);

        DisplayModeManager.getInstance().handleMenuCommand(3003);
        // Advances the main looper 50 ms so the posted notification and toast have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(3, changedTo[0]);
        assertEquals("Extra-large text is on. Pages may need more scrolling.", ShadowToast.getTextOfLatestToast());

        // Clears recorded toasts so the count below covers only the second command.
        ShadowToast.reset();
        DisplayModeManager.getInstance().handleMenuCommand(3003);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Choosing the mode that is already set shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // Dropping both singletons and reading the mode again shows that 3 was stored, not just
        // held in memory.
        dropInstance(PublicSettings.class, "sInstance");
        dropInstance(DisplayModeManager.class, "instance");
        assertEquals(3, DisplayModeManager.getInstance().getMode());
    }

    @Test
    public void noImageMenuItemOffersTheChoicesThenTurnsImagesOnAgain() throws Exception {
        AppFixture.attach();
        final int[] notified = {0};
        MobileDataManager.DataChangeListener listener = new MobileDataManager.DataChangeListener() {
            public void onDataChanged() {
                notified[0]++;
            }
        };
        MobileDataManager.getInstance().addListener(listener);

        clickNoImageMenuItem();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rows sit in the first child of the dialog's content frame. Index 2, the third row,
        // is the choice the assertions below expect: images off, Wi-Fi images on.
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PublicSettings settings = BrowserEngine.getInstance().getPublicSettings();
        assertFalse(settings.isLoadImage());
        assertTrue(settings.isLoadWifiImage());
        // One notification per change: 1 here, and 2 after images are turned on again.
        assertEquals(1, notified[0]);
        assertEquals("Images off", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The second tap is expected to turn images on without any dialog choice being clicked.
        clickNoImageMenuItem();
        assertTrue(settings.isLoadImage());
        assertEquals(2, notified[0]);
        assertEquals("Images on", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unlike a synthetic click, this finds the real view with id 109 in the built menu and clicks
     * it, idling before and after.
     */
    private static void clickNoImageMenuItem() {
        BrowserEngine.getInstance().showMenu(false);
        shadowOf(Looper.getMainLooper()).idle();
        BrowserMenu.getInstance().getMenuView().findViewById(109).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
