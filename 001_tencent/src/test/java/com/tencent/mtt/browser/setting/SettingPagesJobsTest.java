/*
 * Checks settings pages reached the way the app reaches them: by menu item id, by opening window
 * 104 with a view id, or by handling a setting URL. The tests cover clearing chosen history and
 * video data through a confirm dialog and toast, the clear button's enabled state and the
 * phone/pad page. They also check the float-window help image's scaled height and the
 * rotation-lock menu item. Each test starts with a fresh engine settings store and an attached
 * activity, and every window is closed afterwards.
 */
package com.tencent.mtt.browser.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mtt.testsupport.AppFixture.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.base.ui.image.AsyncImageView;
import com.tencent.mtt.boot.browser.BootSettings;
import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.menu.BrowserMenu;
import com.tencent.mtt.browser.setting.core.ScreenRotateManager;
import com.tencent.mtt.browser.setting.core.SettingPreferences;
import com.tencent.mtt.browser.setting.ui.SettingController;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.MttApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Pages of the settings window reached as the code names them: menu items, view id, URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingPagesJobsTest {
    /**
     * Activity attached in setUp; it is the context for new views and the source of the requested
     * orientation.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        // A new process: the engine's user settings open over this test's preferences.
        Field store = BrowserEngine.class.getDeclaredField("mSettingPreferences");
        store.setAccessible(true);
        store.set(BrowserEngine.getInstance(), null);
        MttApplication.sContext = RuntimeEnvironment.getApplication();
        activity = AppFixture.attach();
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
    }

    /**
     * Simulates a menu tap. It opens the menu, idles so the menu is built, then hands a new View
     * carrying only the id to the menu view's click handler. The handler must act on the id alone,
     * since the view is not part of the menu. It then idles again so posted work runs.
     */
    private void clickMenuItem(int id) {
        BrowserEngine.getInstance().showMenu(false);
        shadowOf(Looper.getMainLooper()).idle();
        View item = new View(activity);
        item.setId(id);
        BrowserMenu.getInstance().getMenuView().onClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearDataItemOpensThePageAndClearsTheChosenData() throws Exception {
        // Seeds one history entry and one video visit row so both counts can be seen dropping to
        // zero.
        BrowserEngine.getInstance().getHistoryManager().addHistory("a", "https://example.com/a");
        // The returned service is ignored; the call is made before the video_drama_visit row is
        // inserted.
        BrowserEngine.getInstance().getVideoService();
        ContentValues visit = new ContentValues();
        visit.put("video_id", "v1");
        BaseDatabase.getInstance().insert("video_drama_visit", visit);

        // Menu item 113 is expected to open the clear-data page.
        clickMenuItem(113);
        ClearDataPage page = find(BrowserEngine.getInstance().getWindowLayer(), ClearDataPage.class);
        page.videoOption.performClick();
        // The video choice is written at once: a new SettingPreferences over the same context
        // already reads it as checked.
        assertTrue(new SettingPreferences(activity).isVideoRecordChecked());
        page.clearButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog button with id 100 confirms the clear.
        dialog.findViewById(100).performClick();
        assertFalse(dialog.isShowing());

        // Polls up to 100 times, sleeping 20 ms and idling the main looper each round, which is
        // about two seconds in all, and stops once any toast text is present.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Data cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BrowserEngine.getInstance().getHistoryManager().getHistoryCount());
        assertEquals(0, BaseDatabase.getInstance().getRowCount("video_drama_visit"));
    }

    @Test
    public void clearButtonIsOffWhileNothingIsChosen() {
        SettingPreferences settings = BrowserEngine.getInstance().getSettingPreferences();
        // Unchecks cache and browsing history so that no option is chosen when the page opens,
        // which is the state in which the button must be disabled.
        settings.setBufferChecked(false);
        settings.setBrowsingHistoryChecked(false);
        Bundle args = new Bundle();
        args.putInt(SettingController.KEY_VIEW_ID, SettingController.VIEW_CLEAR_DATA);
        FunctionWindowManager.getInstance().openWindow(104, args);
        ClearDataPage page = find(BrowserEngine.getInstance().getWindowLayer(), ClearDataPage.class);
        assertFalse(page.clearButton.isEnabled());

        // Choosing the cookie option alone is enough to enable the button.
        page.cookieOption.performClick();
        assertTrue(page.clearButton.isEnabled());
        // a clear-data row shows its switch, as entry rows don't
        assertTrue(find(page.cookieOption, android.widget.Switch.class).isShown());
    }

    @Test
    public void switchPadUrlOpensThePhoneOrPadPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qb://setting/switchpad"));
        // The switchpad setting URL is expected to put a ThemeModeSwitchView into the window
        // layer.
        BootFunctionUtils.getInstance().handle(activity, intent, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(BrowserEngine.getInstance().getWindowLayer(), ThemeModeSwitchView.class));
    }

    @Test
    public void floatWindowHelpImageIsScaledFromItsSourceWidth() {
        Bundle args = new Bundle();
        args.putInt(SettingController.KEY_VIEW_ID, SettingController.VIEW_FLOAT_WINDOW_HELP);
        FunctionWindowManager.getInstance().openWindow(104, args);
        AsyncImageView image = find(BrowserEngine.getInstance().getWindowLayer(), AsyncImageView.class);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The expected height is the screen width divided by 1080, times 2642, truncated. For a
        // 320-pixel-wide screen, 320 / 1080 * 2642 = 782.8, so the height is 782.
        assertEquals((int) (width / 1080f * 2642), image.getLayoutParams().height);
    }

    @Test
    public void rotationLockItemHoldsTheOrientationUntilUnlocked() throws Exception {
        // Starts from a rotate value of 3. The first tap on item 117 is expected to store 1, and
        // the second to store 2.
        BootSettings.getInstance().setRotate(3);
        clickMenuItem(117);
        assertEquals(1, BootSettings.getInstance().getRotate());
        // The manager reports NOSENSOR while the activity is asked for SENSOR_PORTRAIT. The
        // requested orientation is polled for up to 50 rounds of 20 ms, since it need not be set
        // when the click returns.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, ScreenRotateManager.getInstance().getCurrentState());
        for (int i = 0; i < 50 && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT; i++)
            Thread.sleep(20);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        clickMenuItem(117);
        assertEquals(2, BootSettings.getInstance().getRotate());
        // After unlocking, the manager state returns to 0.
        assertEquals(0, ScreenRotateManager.getInstance().getCurrentState());
    }
}
