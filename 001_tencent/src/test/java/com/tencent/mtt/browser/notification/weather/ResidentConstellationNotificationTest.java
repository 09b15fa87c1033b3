/*
 * Checks that the resident notification follows the chosen sign. One test picks a sign on the
 * constellation settings page, opened the way the notification's settings button opens it; the
 * other draws the notification for an index past the last sign. Both reuse the weather test's
 * helpers to reset process state, to wait until the push service is asked to show a matching
 * notification, and to inflate that notification's content view. The main looper is paused, so
 * posted work runs only when a helper or the test idles it.
 */
package com.tencent.mtt.browser.notification.weather;

import static com.tencent.mtt.browser.notification.weather.ResidentWeatherNotificationTest.awaitForeground;
import static com.tencent.mtt.browser.notification.weather.ResidentWeatherNotificationTest.content;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import MTT.AstroMsgInfo;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.http.Apn;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.boot.function.BootFunctionUtils;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.setting.ConstellationPage;
import com.tencent.mtt.uifw2.base.ui.widget.QBOptionListView;
import com.tencent.mtt.wupserver.WupServer;
import com.tencent.mtt.x86.MttApplication;
import com.tencent.mtt.x86.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResidentConstellationNotificationTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the cached public settings so writes from an earlier test do not leak in.
        ResidentWeatherNotificationTest.newProcess(app);
        Apn.setApplicationContext(app);
        WupServer.start(app);
        BrowserEngine.getInstance().start();
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
        WupServer.stop();
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null if the tree has none.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Reads the data url of the intent inside the notification's content PendingIntent, through
     * its Robolectric shadow; the tests use it to tell which fortune a notification links to.
     */
    static String fortuneUrl(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getDataString();
    }

    @Test
    public void settingsButtonPageSwitchesToTheFortuneOfThePickedSign() throws Exception {
        MttApplication.sContext = app;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The function window manager needs an activity to host the settings page.
        FunctionWindowManager.getInstance().attachActivity(activity);
        // what the resident notification's settings button opens
        Intent settings = new Intent("com.tencent.QQBrowser.action.VIEW_IN_FUNC_WND", Uri.parse("qb://setting/notification?1"));
        // Handled as the settings button's intent would be; idling then lets the page open.
        BootFunctionUtils.getInstance().handle(activity, settings, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ConstellationPage page = find(BrowserEngine.getInstance().getWindowLayer(), ConstellationPage.class);
        ((QBOptionListView) page.getChildAt(0)).getItem(4).performClick();

        Intent show = awaitForeground(app, n -> "http://astro.example/fortune?astro=5".equals(fortuneUrl(n)));
        Notification n = show.getParcelableExtra("notification");
        assertEquals("Leo", ((TextView) content(app, n).findViewById(R.id.constellation)).getText().toString());
        // Picking a sign also sets notification type 2, the same type the other test sets before
        // it shows a constellation.
        assertEquals(2, BrowserEngine.getInstance().getPublicSettings().getNotificationType());
        assertEquals(4, BrowserEngine.getInstance().getPublicSettings().getNotificationConstellationType());
    }

    @Test
    public void aSignPastTheLastShowsTheLast() throws Exception {
        WupServer.stop(); // no hot words arrive to draw the notification again
        // Set by hand here, as the settings page sets it in the other test.
        BrowserEngine.getInstance().getPublicSettings().setNotificationType(2);
        AstroMsgInfo msg = new AstroMsgInfo();
        // 13 lies past the last sign, so the view must show Pisces, the last one.
        msg.astroIndex = 13;
        msg.starLevel = "2";
        msg.url = "http://astro.example/fortune?astro=13";

        new ConstellationNotification(app).showConstellation(msg, true);

        // Matched by the message url, which the notification's content intent carries.
        Intent show = awaitForeground(app, n -> msg.url.equals(fortuneUrl(n)));
        Notification n = show.getParcelableExtra("notification");
        assertEquals("Pisces", ((TextView) content(app, n).findViewById(R.id.constellation)).getText().toString());
    }
}
