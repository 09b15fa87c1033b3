/*
 * Builds the phone/pad layout page directly with the pad value set to 1, which leaves the phone
 * item selected. It then clicks the pad item and confirms the dialog. It expects the pad value to
 * be 0, a restart to be pending, the dialog to be closed and the pad item to be selected. In
 * BootSettings a pad value of 1 goes with the phone item and 0 with the pad item, as these
 * assertions show.
 */
package com.tencent.mtt.browser.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.MttApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeModeSwitchTest {
    @Test
    public void confirmingTheOtherLayoutSwitchesTheMode() {
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        Activity activity = AppFixture.attach();
        BootSettings.getInstance().setPad(1);
        ThemeModeSwitchView page = new ThemeModeSwitchView(activity, null);
        assertTrue(page.phoneItem.isSelected());

        page.padItem.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button with id 100 confirms the dialog; the idle then runs what the confirm posted.
        dialog.findViewById(100).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, BootSettings.getInstance().getPad());
        // The page records that a restart is pending after the switch.
        assertTrue(page.restartPending);
        assertFalse(dialog.isShowing());
        assertTrue(page.padItem.isSelected());
    }
}
