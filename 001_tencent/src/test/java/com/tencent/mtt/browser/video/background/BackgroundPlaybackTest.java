/*
 * Checks one background cycle in a single test. The service's binder is registered with the shadow
 * application, a plain activity is attached to the window manager, and a player started in mode
 * 102 is switched to 103 before the activity pauses and stops. The test then expects a foreground
 * notification, mode 102 back after the click action reaches onStartCommand, and no notification
 * once the activity starts again.
 */
package com.tencent.mtt.browser.video.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IMTTVideoPlayer;
import com.tencent.mtt.x86.BrowserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Background playback: when the app goes to the background with a player in the small window
 * (103), the browser service is bound and keeps a notification up; its click action brings the
 * player back to the screen mode it left.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlaybackTest {

    @Test
    public void smallWindowPlayerKeptInBackgroundAndRestoredFromNotification() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserService service = Robolectric.buildService(BrowserService.class).create().get();
        // Without this registration a bindService call would not reach the created instance; the
        // binder is the one onBind returns for the video bind action.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BrowserService.class),
                service.onBind(new Intent("com.tencent.mtt.ACTION_VIDEO_BIND_SERVICE")));

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        FunctionWindowManager.getInstance().attachActivity(activity.get());
        activity.start().resume();

        H5VideoInfo info = new H5VideoInfo();
        info.mVideoUrl = "http://localhost/video.mp4";
        info.mScreenMode = 102;
        VideoManager.getInstance().play(info);
        java.util.ArrayList<IMTTVideoPlayer> players = VideoManager.getInstance().getVideoPlayerList();
        // The player made by play is taken as the last entry in the manager's player list.
        IMTTVideoPlayer player = players.get(players.size() - 1);
        player.switchScreen(103);

        activity.pause().stop();
        // Idling the main looper runs work posted during stop before the notification is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        service.onStartCommand(new Intent("com.tencent.mtt.ACTION_CLICK_VIDEO_NOTIFICATION"), 0, 1);
        // 102 is the mode set in info before the switch to 103, so the click restores it.
        assertEquals(102, player.getScreenMode());

        activity.start();
        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}
