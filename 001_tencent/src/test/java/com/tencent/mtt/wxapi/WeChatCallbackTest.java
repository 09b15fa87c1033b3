/*
 * Drives WXEntryActivity twice through Robolectric with hand-built intents. A response intent
 * (command type 2, error code 0), sent while the static isTimeLine flag is true, must reach a
 * ShareStateListener registered on the ShareManager singleton as return code 0 and type 8, and
 * must finish the activity. A request intent (command type 4) must start MainActivity.
 */
package com.tencent.mtt.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.share.ShareManager;
import com.tencent.mtt.browser.share.ShareStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeChatCallbackTest {

    @Test
    public void timelineShareResultReachesTheShareListenersAndRequestsOpenTheBrowser() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        // A two-slot array lets the anonymous listener hand its results back: slot 0 takes ret and
        // slot 1 takes type.
        final int[] result = new int[2];
        ShareManager.getInstance().addShareStateListener(new ShareStateListener() {
            public void onShareFinished(int ret, int type) {
                result[0] = ret;
                result[1] = type;
            }
        });
        // Set before the activity is created because the expected type 8 is the timeline case; the
        // static stays true after the test ends.
        WXEntryActivity.isTimeLine = true;
        Intent resp = new Intent().putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", 0);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, resp).create().get();
        assertArrayEquals(new int[] { 0, 8 }, result);
        assertTrue(activity.isFinishing());

        Intent req = new Intent().putExtra("_wxapi_command_type", 4);
        activity = Robolectric.buildActivity(WXEntryActivity.class, req).create().get();
        assertEquals("com.tencent.mtt.x86.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
