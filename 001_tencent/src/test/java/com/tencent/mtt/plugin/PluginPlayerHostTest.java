/*
 * Checks how PluginPlayer, working inside a host activity for a plugin apk, starts activities.
 * When the package manager finds no match for an intent, the intent is started as a plugin
 * activity of the same apk, marked with IsPluginActivity and the apk path. When a matching
 * activity is registered, the intent starts without that mark. System services are taken from the
 * host activity.
 */
package com.tencent.mtt.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PluginPlayerHostTest {

    @Test
    public void unresolvedIntentsStartAsPluginActivitiesOfThisApk() {
        Activity stub = Robolectric.buildActivity(Activity.class).setup().get();
        PluginPlayer player = new PluginPlayer();
        // The player is set up with the apk path, the host activity, this test's class loader and
        // two nulls.
        player.init("/data/plugins/reader.apk", stub, getClass().getClassLoader(), null, null);

        // Nothing is registered for this action, so it cannot be resolved and is routed to the
        // plugin apk.
        player.startActivity(new Intent("com.example.plugin.READ"));
        Intent started = shadowOf(stub).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("IsPluginActivity", false));
        assertEquals("/data/plugins/reader.apk", started.getStringExtra("path"));

        Intent view = new Intent("com.example.VIEW");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example";
        viewer.activityInfo.name = "Viewer";
        // Registering resolve info for this exact intent makes it resolvable, so it must start as
        // an ordinary activity.
        shadowOf(stub.getPackageManager()).addResolveInfoForIntent(view, viewer);
        player.startActivity(view);
        assertFalse(shadowOf(stub).getNextStartedActivity().hasExtra("IsPluginActivity"));
        // The player returns the host's own window service object.
        assertSame(stub.getSystemService(Context.WINDOW_SERVICE), player.getSystemService(Context.WINDOW_SERVICE));
    }
}
