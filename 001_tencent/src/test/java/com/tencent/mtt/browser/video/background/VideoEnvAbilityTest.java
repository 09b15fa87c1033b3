/*
 * Exercises BrowserVideoEnv and VideoAbilityHolder directly, and player lifecycle through a
 * Robolectric activity. The first test drives the env's screen-mode callbacks in before/after
 * pairs and reads the mounted activity and the rotate request field. The second flips the static
 * VideoManager.sLiteMode between getter calls to see which controllers the holder builds or
 * returns. The third checks that pausing, resuming and destroying an activity reaches the
 * last-created player. Because sLiteMode is static, the @After resets it so a failing test does
 * not leave later ones in lite mode.
 */
package com.tencent.mtt.browser.video.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.video.export.FeatureSupport;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IMTTVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * What the player engine asks of the browser: the env it is given and the abilities it asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEnvAbilityTest {
    @After
    public void leaveLiteMode() {
        VideoManager.sLiteMode = false;
    }

    @Test
    public void fullScreenMountsThePlayerAndRotatesUntilItLeaves() {
        Activity activity = AppFixture.attach();
        BrowserVideoEnv env = new BrowserVideoEnv(activity);
        // as the app hands each env to the player made with it
        VideoManager.getInstance().getQbVideoManager().createVideoPlayer(activity, null, null, new FeatureSupport(), env);

        // Each transition, 101 to 102 and later 102 back to 101, is made as a pair of calls in
        // this order: before, then changed.
        env.onPlayScreenModeChangeBefore(101, 102);
        env.onPlayScreenModeChanged(101, 102);
        assertSame(activity, env.getVideoMountedActivity());
        // request 2 is landscape
        env.requestScreen(activity, 2, 102);
        // The request stays in mCurrentRotateReq while the player is in mode 102.
        assertEquals(2, env.mCurrentRotateReq);

        env.onPlayScreenModeChangeBefore(102, 101);
        env.onPlayScreenModeChanged(102, 101);
        assertNull(env.getVideoMountedActivity());
        // Leaving 102 for 101 clears the mounted activity and sets the rotate request back to 1.
        assertEquals(1, env.mCurrentRotateReq);
    }

    @Test
    public void liteModeCreatesNoCacheOrLiveAbilityAndNeverHandsOutLive() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        VideoAbilityHolder holder = new VideoAbilityHolder();
        VideoManager.sLiteMode = true;
        // With lite mode on before anything is made, the cache and live getters return null, while
        // the collect controller is still built.
        assertNull(holder.getCacheVideoController(null));
        assertNull(holder.getLiveController(null));
        assertNotNull(holder.getCollectController(null));

        VideoManager.sLiteMode = false;
        assertNotNull(holder.getCacheVideoController(null));
        assertNotNull(holder.getLiveController(null));
        // made before lite mode: the cache ability still answers, the live one does not
        VideoManager.sLiteMode = true;
        assertNotNull(holder.getCacheVideoController(null));
        assertNull(holder.getLiveController(null));
    }

    @Test
    public void activityPauseResumeAndDestroyReachThePlayerThroughItsEnv() {
        AppFixture.attach();
        // setup() creates, starts and resumes the activity before play, so the first pause is a
        // real transition for the player.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        H5VideoInfo info = new H5VideoInfo();
        info.mVideoUrl = "http://localhost/video.mp4";
        VideoManager.getInstance().play(info);
        ArrayList<IMTTVideoPlayer> players = VideoManager.getInstance().getVideoPlayerList();
        IMTTVideoPlayer player = players.get(players.size() - 1);

        controller.pause();
        assertFalse(player.isVideoPlaying());
        controller.resume();
        assertTrue(player.isVideoPlaying());
        controller.pause().stop().destroy();
        // Destroying the activity takes the player out of the manager's list, not only stops it.
        assertFalse(VideoManager.getInstance().getVideoPlayerList().contains(player));
    }
}
