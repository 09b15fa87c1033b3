/*
 * A Robolectric test of the share target: an ACTION_SEND text/plain intent is given to
 * FastSpreadEntryActivity, and only create() is run. The activity must start the main activity
 * with the fast-spread action and the same EXTRA_TEXT, and be finishing by then, so all the
 * forwarding happens in onCreate.
 */
package com.tencent.mtt.browser.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mtt.browser.engine.BrowserEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FastSpreadShareTargetTest {

    @Test
    public void sharedTextIsHandedToTheBrowserAsFastSpread() {
        // The engine is initialised before the entry activity is created.
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "look http://example.com/page");
        ActivityController<FastSpreadEntryActivity> controller = Robolectric.buildActivity(FastSpreadEntryActivity.class, send).create();

        // getNextStartedActivity returns the intent the activity started during create, or null if
        // it started none, and then getAction would fail.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.tencent.QQBrowser.action.FASTSPREAD", started.getAction());
        assertEquals("com.tencent.mtt.x86.MainActivity", started.getComponent().getClassName());
        assertEquals("look http://example.com/page", started.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(controller.get().isFinishing());
    }
}
