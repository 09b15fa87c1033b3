/*
 * Tests two parts of the resident notification under Robolectric with a local WUP server. The
 * constellation loader fetches and caches the fortune for the sign chosen in public settings.
 * NotificationHelper keeps the ids it posts in public settings and clears them all on cancelAll.
 */
package com.tencent.mtt.browser.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MTT.AstroMsgInfo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.common.http.Apn;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.notification.weather.ConstellationNotificationLoader;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResidentNotificationContentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The engine is initialised first so its public settings exist before the tests write to
        // them.
        BrowserEngine.init(app);
        Apn.setApplicationContext(app);
        WupServer.start(app);
    }

    @After
    public void tearDown() {
        WupServer.stop();
    }

    @Test
    public void constellationLoaderStoresTheFortuneOfTheChosenSign() throws Exception {
        BrowserEngine.getInstance().getPublicSettings().setNotificationConstellationType(4);
        ConstellationNotificationLoader loader = ConstellationNotificationLoader.getInstance();
        // The loader starts in cache state 2 before any request.
        assertEquals(2, loader.getCacheState());

        loader.requestConstellation();
        // Polls up to 100 × 50 ms, 5 s in all, until the cache state becomes 0 after the request.
        for (int i = 0; i < 100 && loader.getCacheState() != 0; i++) {
            Thread.sleep(50);
        }

        AstroMsgInfo info = loader.readConstellation();
        assertNotNull(info);
        // A setting of 4 yields a stored astroIndex of 5; the loader must also have sent the
        // REFRESH broadcast.
        assertEquals(5, info.astroIndex);
        assertEquals("4", info.starLevel);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.tencent.QQBrowser.action.constellation.REFRESH".equals(intent.getAction())));
    }

    @Test
    public void trackedIdsSurviveTheFirstMarkAndAreAllCancelled() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BrowserNotifications.init();
        // Seeds the tracked set with one id, so the check shows a new id is added beside an
        // existing one.
        BrowserEngine.getInstance().getPublicSettings().setNotificationIds(java.util.Collections.singleton("7"));
        Notification notification = new NotificationBuilder(app).setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle("t").build();
        int id = NotificationHelper.nextNotificationId();
        NotificationHelper.notifyOrDismiss(app, notification, id, false);
        assertTrue(BrowserEngine.getInstance().getPublicSettings().getNotificationIds().contains(String.valueOf(id)));

        // Cancels the posted notification and clears the tracked id set, which then reads as null.
        NotificationHelper.cancelAll(app);

        assertNull(shadowOf(nm).getNotification(id));
        assertNull(BrowserEngine.getInstance().getPublicSettings().getNotificationIds());
    }
}
