/*
 * Sends badge message "3" for class com.example.Main through QlauncherExtManager and checks both
 * ends. The application's first recorded broadcast must carry the notify action, with the class in
 * extra CLASS. The provider's notify table must return the message in its first row.
 */
package com.tencent.qlauncher.external.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QlauncherBadgeTest {

    @Test
    public void badgeMessageIsBroadcastAndServedToTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = app.getPackageName() + ".qlauncher.external.provider";
        // Without this registration, the content URI queried below would resolve to no provider.
        Robolectric.setupContentProvider(QlauncherExtProvider.class, authority);

        new QlauncherExtManager(app, "com.example.Main").updateAppIconMessage("3");

        // get(0) takes the first broadcast since the application started, so the badge broadcast
        // must be the first one sent.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.tencent.qlauncher.external.APP_NOTIFY_ACTION", sent.getAction());
        assertEquals("com.example.Main", sent.getStringExtra("CLASS"));
        Cursor c = app.getContentResolver().query(Uri.parse("content://" + authority + "/" + QLauncherExtDBHelper.TABLE_APP_NOTIFY),
                null, null, null, null);
        c.moveToFirst();
        assertEquals("3", c.getString(c.getColumnIndex(QlauncherExtProvider.AppNotifyColumns.MESSAGE)));
        c.close();
    }
}
