/*
 * Checks the weather content of the resident notification end to end: starting the push manager
 * leads the push service to be asked for a foreground notification built from the local server's
 * weather, and that notification's settings button then opens the notification settings. It also
 * holds helpers the constellation test shares. newProcess resets the public-settings singleton and
 * initialises the engine again. awaitForeground steps the paused main looper and drains
 * started-service intents until one carries a matching notification, and content inflates a
 * notification's view.
 */
package com.tencent.mtt.browser.notification.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.common.http.Apn;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.push.service.PushManager;
import com.tencent.mtt.browser.push.service.PushRemoteService;
import com.tencent.mtt.browser.setting.core.PublicSettings;
import com.tencent.mtt.wupserver.WupServer;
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

import java.lang.reflect.Field;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ResidentWeatherNotificationTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        newProcess(app);
        Apn.setApplicationContext(app);
        WupServer.start(app);
        BrowserEngine.getInstance().start();
    }

    @After
    public void tearDown() {
        WupServer.stop();
    }

    /** A new process: the engine and its public settings open over this test's application. */
    static void newProcess(Application app) throws Exception {
        // Clearing the static instance by reflection drops settings a previous test left behind,
        // since static fields outlive a single test; init then runs over the given application.
        Field settings = PublicSettings.class.getDeclaredField("sInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        BrowserEngine.init(app);
    }

    /** Runs the main looper until the push service is asked to show a notification that passes the check. */
    static Intent awaitForeground(Application app, Predicate<Notification> check) throws Exception {
        // Up to 100 rounds of idling plus a 50 ms sleep, about 5 s in all, before giving up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Drains every started-service intent; one that lacks a notification extra or fails
            // the check is consumed and skipped, so it cannot match in a later round.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                Notification n = started.getParcelableExtra("notification");
                if (n != null && check.test(n))
                    return started;
            }
            Thread.sleep(50);
        }
        // Fails the calling test when the time runs out.
        throw new AssertionError("no such notification shown");
    }

    static View content(Application app, Notification n) {
        // Inflates the notification's RemoteViews into a throwaway parent so its text views can be
        // read.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void sessionStartShowsTheServersWeatherAndItsSettingsButtonOpensSettings() throws Exception {
        PushManager.getInstance().start();
        // Waits for the first notification whose weather container is visible; earlier ones
        // without weather are consumed and skipped.
        Intent show = awaitForeground(app, n -> content(app, n).findViewById(R.id.weather_container).getVisibility() == View.VISIBLE);

        View views = content(app, (Notification) show.getParcelableExtra("notification"));
        assertEquals("26\u00b0", ((TextView) views.findViewById(R.id.temperature_tv)).getText().toString());
        assertEquals("Cloudy", ((TextView) views.findViewById(R.id.weather_warning_info)).getText().toString());
        assertEquals("Good 42", ((TextView) views.findViewById(R.id.resident_notification_air_quality)).getText().toString());

        // Starting the service with the captured intent puts the notification in the foreground
        // under id 109991.
        PushRemoteService service = Robolectric.buildService(PushRemoteService.class, show).create().startCommand(0, 1).get();
        assertEquals(109991, shadowOf(service).getLastForegroundNotificationId());

        Intent settings = new Intent("com.tencent.mtt.ResidentNotification", Uri.parse("custom:101"));
        settings.setClass(app, ResidentNotificationReceiver.class);
        // FLAG_NO_CREATE gives null unless a matching PendingIntent with request code 4 already
        // exists, so a non-null result proves the notification registered this button.
        PendingIntent button = PendingIntent.getBroadcast(app, 4, settings, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(button);
        // Sending it delivers the broadcast to the receiver once the main looper is idled.
        button.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.QQBrowser.action.VIEW_IN_FUNC_WND", open.getAction());
        assertTrue(open.getDataString().startsWith("qb://setting/notification?"));
    }
}
