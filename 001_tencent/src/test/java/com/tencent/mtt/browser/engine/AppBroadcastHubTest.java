/*
 * Checks that a BroadcastManager built on the current application passes package, media and
 * connectivity broadcasts to an added listener, and that it stops passing them once the listener
 * is removed. The listener records each action in order.
 */
package com.tencent.mtt.browser.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBroadcastHubTest {

    @Test
    public void packageMediaAndNetworkBroadcastsReachTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // a hub of its own: the engine's may hold an earlier test's application
        BroadcastManager hub = new BroadcastManager(app);
        final List<String> heard = new ArrayList<>();
        BroadcastListener listener = intent -> heard.add(intent.getAction());
        hub.addBroadcastListener(listener);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Sent broadcasts are delivered when the main looper idles, so all three arrive here,
        // before the listener is removed.
        shadowOf(Looper.getMainLooper()).idle();
        hub.removeBroadcastListener(listener);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly three actions in send order; a fourth connectivity entry would mean the removed
        // listener still heard the last broadcast.
        assertEquals(List.of(Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_MEDIA_UNMOUNTED,
                ConnectivityManager.CONNECTIVITY_ACTION), heard);
    }
}
