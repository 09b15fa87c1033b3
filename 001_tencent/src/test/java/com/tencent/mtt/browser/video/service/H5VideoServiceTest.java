/*
 * Exercises the video service in-process: each test creates the service, calls onBind or
 * onStartCommand directly and casts the returned binder to the bridge or SDK interface it exposes.
 * Stub callbacks count the calls the service makes back. The main looper is idled so that work the
 * service posts has run before counts and play states are checked. VideoManager is a process-wide
 * singleton, so player counts are read before acting and compared as before plus one, and the
 * lite-mode flag the service sets is reset after each test.
 */
package com.tencent.mtt.browser.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.ISdkVideoClient;
import com.tencent.mtt.video.export.ISdkVideoService;
import com.tencent.smtt.service.IH5VideoPlayerBridge;
import com.tencent.smtt.service.IH5VideoProxyCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video service: a web page in another process drives the player through the bridge and only
 * the page that bound last controls it; other apps' SDK clients play in the browser, and the
 * others are told when one takes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class H5VideoServiceTest {

    /**
     * Stands in for the web page's callback: every method but onPlayed is a no-op, onPlayed counts
     * plays, and isActive always answers true.
     */
    static class Page implements IH5VideoProxyCallBack {
        int played;

        public void dispatchPause(int state) { }
        public void dispatchPlay(int t) { }
        public void dispatchSeek(int t, int source) { }
        public boolean isActive() { return true; }
        public void onCompletion() { }
        public void onError() { }
        public void onPaused() { }
        public void onPlayed() { played++; }
        public void onPrepared(int width, int height, int duration) { }
        public void onSeekComplete(int t) { }
        public void onTimeUpdated(int position) { }
        public void setScreenMode(int mode) { }
        public IBinder asBinder() { return null; }
    }

    /**
     * Stands in for another app's SDK client and counts how often the service tells it to give up
     * the player.
     */
    static class Client implements ISdkVideoClient {
        int deactivated;

        public void deActivePlayer() { deactivated++; }
        public IBinder asBinder() { return null; }
    }

    @After
    public void leaveLiteMode() {
        // The service sets lite mode for its own process; the rest of the tests run as the browser.
        VideoManager.sLiteMode = false;
    }

    /**
     * The token travels as the intent's data URI, so each distinct token here stands for a
     * separate page or app binding.
     */
    private static Intent bind(String action, String token) {
        return new Intent(action).setData(Uri.parse(token));
    }

    @Test
    public void latestPageControlsThePlayer() throws Exception {
        H5VideoService service = Robolectric.buildService(H5VideoService.class).create().get();
        String action = "com.tencent.smtt.export.wonderplayer.ACTION_DEFAULT";
        // a page that gives no token gets no bridge
        assertEquals(null, service.onBind(new Intent(action)));
        // Binding with a token yields an object that is cast to the bridge interface and called
        // directly in this test.
        IH5VideoPlayerBridge first = (IH5VideoPlayerBridge) service.onBind(bind(action, "page1"));
        Page firstPage = new Page();
        first.setCallBack(firstPage, 1);
        com.tencent.smtt.export.internal.wonderplayer.H5VideoInfo info = new com.tencent.smtt.export.internal.wonderplayer.H5VideoInfo();
        info.mVideoUrl = "http://localhost/a.mp4";
        info.mWebUrl = "http://localhost/a.html";
        first.playInfo(info, 0);
        // The looper is idled so anything playInfo posted has run before played is expected to be
        // exactly 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, firstPage.played);
        assertTrue(first.isVideoPlaying());

        // Binding a second token and setting its callback is all it takes to move control away
        // from the first page; the second page plays nothing itself, hence isVideoPlaying is false
        // on both bridges.
        IH5VideoPlayerBridge second = (IH5VideoPlayerBridge) service.onBind(bind(action, "page2"));
        second.setCallBack(new Page(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first page's player was stopped, and the first page no longer controls the player.
        assertFalse(second.isVideoPlaying());
        assertFalse(first.isVideoPlaying());
        // A bridge that lost control reports no player id.
        assertEquals(null, first.getPlayerId());
    }

    @Test
    public void videoInfoExtraPlaysTheVideo() {
        H5VideoService service = Robolectric.buildService(H5VideoService.class).create().get();
        H5VideoInfo info = new H5VideoInfo();
        info.mVideoUrl = "http://localhost/c.mp4";
        // Read first so the check holds however many players earlier tests left in the shared
        // manager.
        int players = VideoManager.getInstance().getVideoPlayerCount();
        // No looper idle follows this call, so the player must already exist and be playing when
        // onStartCommand returns.
        service.onStartCommand(new Intent().putExtra("video_info", info), 0, 1);

        assertEquals(players + 1, VideoManager.getInstance().getVideoPlayerCount());
        assertTrue(VideoManager.getInstance().getActivePlayer("http://localhost/c.mp4").isVideoPlaying());
    }

    @Test
    public void sdkClientPlaysAndOthersAreDeactivated() throws Exception {
        H5VideoService service = Robolectric.buildService(H5VideoService.class).create().get();
        String action = "com.tencent.mtt.video.ACTION_REGIST_SDK_CLIENT";
        ISdkVideoService one = (ISdkVideoService) service.onBind(bind(action, "app1"));
        ISdkVideoService two = (ISdkVideoService) service.onBind(bind(action, "app2"));
        Client oneClient = new Client();
        Client twoClient = new Client();
        one.registClient(oneClient, 1);
        two.registClient(twoClient, 1);

        // One asks to become active before it plays; the assertions below expect this to
        // deactivate two exactly once and leave one untouched.
        one.requestActive();
        H5VideoInfo info = new H5VideoInfo();
        info.mVideoUrl = "http://localhost/b.mp4";
        int players = VideoManager.getInstance().getVideoPlayerCount();
        one.switchServicePlay(info);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, oneClient.deactivated);
        assertEquals(1, twoClient.deactivated);
        assertEquals(players + 1, VideoManager.getInstance().getVideoPlayerCount());
        // The new player is appended at the index equal to the earlier count, e.g. 3 players
        // before puts it at index 3.
        assertTrue(VideoManager.getInstance().getVideoPlayerList().get(players).isVideoPlaying());
    }

    @Test
    public void stickyRestartWithoutIntentIsNotStickyAgain() {
        // Answering START_NOT_STICKY here keeps the system from restarting the service again with
        // nothing to do.
        H5VideoService service = Robolectric.buildService(H5VideoService.class).create().get();
        // the system hands a null intent when it restarts a sticky service
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
    }
}
