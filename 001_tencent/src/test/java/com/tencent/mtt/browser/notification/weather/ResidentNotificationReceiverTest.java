/*
 * Feeds intents straight into ResidentNotificationReceiver.onReceive and checks what it starts.
 * Button intents are ignored until the browser has started; after that they open a function
 * window, a page or a search according to the button id and extras. The timer actions create and
 * clear the receiver's static hot-word timer.
 */
package com.tencent.mtt.browser.notification.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mtt.browser.BrowserState;
import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResidentNotificationReceiverTest {

    /**
     * Button intents share one action; the id travels in the data as custom:<id>.
     */
    private static Intent button(int id) {
        return new Intent("com.tencent.mtt.ResidentNotification", Uri.parse("custom:" + id));
    }

    @Test
    public void buttonsOpenWhatTheyNameOnceTheBrowserIsUp() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        ResidentNotificationReceiver receiver = new ResidentNotificationReceiver();
        // With the started flag false, the click must start nothing.
        BrowserState.isStarted = false;
        receiver.onReceive(app, button(204));
        assertNull(shadowOf(app).getNextStartedActivity());

        BrowserEngine.getInstance().start();
        receiver.onReceive(app, button(204));
        // getNextStartedActivity removes the intent it returns, so each check sees only the latest
        // start.
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.QQBrowser.action.VIEW_IN_FUNC_WND", clean.getAction());
        assertEquals("qb://rubbishclean", clean.getDataString());

        // With a hot url, the click opens that url and sets the PosID extra to 102.
        Intent hot = button(103).putExtra("hot", "Film times").putExtra("hoturl", "http://news.example/films").putExtra("hottype", 2);
        receiver.onReceive(app, hot);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.QQBrowser.action.VIEW", open.getAction());
        assertEquals("http://news.example/films", open.getDataString());
        assertEquals("102", open.getStringExtra("PosID"));

        // Without a hot url, the same button searches for the hot word, which is passed in the
        // quary extra.
        receiver.onReceive(app, button(103).putExtra("hot", "Train tickets"));
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.QQBrowser.action.SEARCH", search.getAction());
        assertEquals("Train tickets", search.getStringExtra("quary"));
    }

    @Test
    public void timerActionsStartAndStopTheHotwordTimer() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        BrowserEngine.getInstance().start();
        ResidentNotificationReceiver receiver = new ResidentNotificationReceiver();

        receiver.onReceive(app, new Intent("com.tencent.QQBrowser.action.residentnotification.weather.timer.start"));
        // The timer is held in a static field, so its state is read from the class rather than
        // from this receiver instance.
        assertNotNull(ResidentNotificationReceiver.weatherTimer);
        receiver.onReceive(app, new Intent("com.tencent.QQBrowser.action.residentnotification.weather.timer.stop"));
        assertNull(ResidentNotificationReceiver.weatherTimer);
    }
}
