/*
 * Opens the fast-page settings page as window 104, with the view id in the arguments. It turns the
 * switch on and picks the right-side button. It then checks that fast page is enabled, that mode 1
 * is stored in the setting preferences and that the fast-page layout is visible. Every window is
 * closed after the test.
 */
package com.tencent.mtt.browser.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mtt.testsupport.AppFixture.find;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.ui.SettingController;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.MttApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FastPageSettingTest {

    @After
    public void tearDown() {
        // Closes every window opened through the manager so a later test does not find this page
        // still in the window layer.
        FunctionWindowManager.getInstance().closeAll();
    }

    @Test
    public void switchingOnAndPickingTheRightSideStoresTheMode() {
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        AppFixture.attach();
        Bundle args = new Bundle();
        args.putInt(SettingController.KEY_VIEW_ID, SettingController.VIEW_FAST_PAGE);
        // Window 104 is opened with the view id in its arguments, the same way the other settings
        // pages in these tests are opened; the idle lets the page be built.
        FunctionWindowManager.getInstance().openWindow(104, args);
        shadowOf(Looper.getMainLooper()).idle();
        FastPageSettingView page = find(BrowserEngine.getInstance().getWindowLayer(), FastPageSettingView.class);

        // The switch is clicked before the side button, and the stored values are checked only
        // after both clicks and an idle of the main looper.
        page.toggleSwitch.performClick();
        page.rightButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FastPageSettingView.isFastPageEnabled());
        // The right-side choice is stored as mode 1.
        assertEquals(1, BrowserEngine.getInstance().getSettingPreferences().getFastPageMode());
        assertEquals(View.VISIBLE, page.fastPageLayout.getVisibility());
    }
}
