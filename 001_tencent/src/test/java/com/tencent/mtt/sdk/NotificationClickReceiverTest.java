/*
 * Checks that a notification click broadcast makes NotificationBroadcastReceiver start the
 * browser's VIEW activity for the click's URL. The started intent carries fromWhere 124, ChannelID
 * "notification", and PosID "7", replacing the "1" sent with the click.
 */
package com.tencent.mtt.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationClickReceiverTest {

    @Test
    public void clickOpensTheNotificationUrlInTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        // The broadcast's action is "0", and its data is the URL to open.
        Intent click = new Intent("0", Uri.parse("http://example.com/news"));
        click.setPackage(app.getPackageName());
        click.putExtra("PosID", "1");
        new NotificationBroadcastReceiver().onReceive(app, click);

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.QQBrowser.action.VIEW", view.getAction());
        assertEquals(Uri.parse("http://example.com/news"), view.getData());
        // fromWhere is stored as a byte extra, so it is read with a byte default.
        assertEquals((byte) 124, view.getByteExtra("fromWhere", (byte) 0));
        // The incoming PosID "1" does not carry over to the started intent.
        assertEquals("7", view.getStringExtra("PosID"));
        assertEquals("notification", view.getStringExtra("ChannelID"));
    }
}
