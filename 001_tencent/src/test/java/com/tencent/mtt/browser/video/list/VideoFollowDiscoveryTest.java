/*
 * Covers the Following and Discover tabs of window 112 and the reply handling in
 * DiscoveryVideoFetcher. setUp starts the server through AppFixture.startWup, attaches the
 * fixture, closes any open window and starts the video service. tearDown closes the windows and
 * stops the server. The UI tests seed database rows or a simulated location, open the window,
 * click a tab by its text and re-read the layer until the answer shows. The last test feeds
 * hand-built replies straight into onWUPTaskSuccess and reads what reaches the listener.
 */
package com.tencent.mtt.browser.video.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mtt.testsupport.AppFixture.findShown;
import static com.tencent.mtt.testsupport.AppFixture.findShownText;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.tencent.common.http.Apn;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The followed-videos and discovery pages of the my-videos window, with the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoFollowDiscoveryTest {
    @Before
    public void setUp() throws Exception {
        AppFixture.startWup();
        Apn.setApplicationContext(RuntimeEnvironment.getApplication());
        AppFixture.attach();
        FunctionWindowManager.getInstance().closeAll();
        BrowserEngine.getInstance().getVideoService();
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
        WupServer.stop();
    }

    /**
     * Passes the engine's window layer through AppFixture.layout on every call, so each lookup
     * sees the views added since the previous one.
     */
    private static ViewGroup layout() {
        return AppFixture.layout(BrowserEngine.getInstance().getWindowLayer());
    }

    /** Lays the window out until the text shows (present) or goes (absent). */
    private static ViewGroup waitFor(String text, boolean present) throws InterruptedException {
        ViewGroup layer = layout();
        // Stops once the text's presence equals present, or after 100 rounds of 50 ms; the last
        // layer is returned either way and the caller asserts on it.
        for (int i = 0; i < 100 && (findShownText(layer, text) != null) != present; i++) {
            Thread.sleep(50);
            layer = layout();
        }
        return layer;
    }

    @Test
    public void followedVideoGetsTheServersNewEpisodesAndCanBeUnfollowed() throws Exception {
        BaseDatabase db = BaseDatabase.getInstance();
        db.clearTable("video_drama");
        db.clearTable("video_follow");
        ContentValues drama = new ContentValues();
        drama.put("drama_id", "d1");
        drama.put("video_id", "http://drama.example/");
        drama.put("drama_name", "Followed Show");
        // The local drama row says 10 while the row later shows 12, so the 12 can only come from
        // the server's answer.
        drama.put("max_sub_id", 10);
        db.insert("video_drama", drama);
        ContentValues follow = new ContentValues();
        follow.put("video_id", "http://drama.example/");
        // The follow row refers to the drama only through video_id.
        db.insert("video_follow", follow);

        FunctionWindowManager.getInstance().openWindow(112);
        findShownText(layout(), "Following").performClick();
        // the hint stays up until the server's answer is in
        ViewGroup layer = waitFor("Checking for new episodes", false);
        assertNotNull(findShownText(layer, "Followed Show"));

        findShownText(layer, "Following").performClick();
        layer = layout();
        // the row's info text ends with the list's comma
        assertNotNull(findShownText(layer, "Updated to episode 12\uff0c"));

        // the row swiped away is no longer followed
        ((VideoListPage) findShown(layer, HistoryVideoItemView.class, null).editor).onDeleteItem(0);
        assertNotNull(findShownText(layout(), "No followed videos"));
    }

    @Test
    public void discoveryListsTheServersGroupsAndOpensOne() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.1);
        here.setTime(System.currentTimeMillis());
        // the engine's manager keeps the context of the test that first asked: this test's is made anew
        ReflectionHelpers.setField(BrowserEngine.getInstance(), "mGeolocationManager", null);
        // The location is simulated before window 112 opens and Discover is clicked.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        FunctionWindowManager.getInstance().openWindow(112);
        findShownText(layout(), "Discover").performClick();
        ViewGroup layer = waitFor("Comedy (2)", true);
        // the main list's videos, then the other groups with their counts
        assertNotNull(findShownText(layer, "Street Food"));
        assertNotNull(findShownText(layer, "Travel (1)"));
        assertNull(findShownText(layer, "Nearby (2)"));

        findShownText(layer, "Comedy (2)").performClick();
        layer = layout();
        assertNotNull(findShownText(layer, "Funny Cats"));
        // After Comedy is opened, the layer shows its video and the other group's entry is gone.
        assertNull(findShownText(layer, "Travel (1)"));
    }

    /**
     * Builds a reply in the shape the fetcher reads: the result code and a DiscoveryVideoRsp
     * inside a UniPacket. The response map holds mainCount empty videos under mainKey plus one
     * video under Other.
     */
    private static com.tencent.common.wup.WUPResponseBase reply(int code, String mainKey, int mainCount) {
        MTT.DiscoveryVideoRsp rsp = new MTT.DiscoveryVideoRsp();
        rsp.mainKey = mainKey;
        rsp.videoMap = new java.util.HashMap<String, java.util.ArrayList<MTT.GeoVideoInfo>>();
        java.util.ArrayList<MTT.GeoVideoInfo> main = new java.util.ArrayList<MTT.GeoVideoInfo>();
        for (int i = 0; i < mainCount; i++)
            main.add(new MTT.GeoVideoInfo());
        rsp.videoMap.put(mainKey, main);
        rsp.videoMap.put("Other", new java.util.ArrayList<MTT.GeoVideoInfo>(java.util.Arrays.asList(new MTT.GeoVideoInfo())));
        com.qq.jce.wup.UniPacket packet = new com.qq.jce.wup.UniPacket();
        packet.put("", code);
        packet.put("stDiscoveryVideoRsp", rsp);
        return new com.tencent.common.wup.WUPResponseBase(packet);
    }

    @Test
    public void lastPageHasNoMoreAndAnEmptyMainListIsAnError() {
        // out holds what the most recent callback delivered, either a DiscoveryResult or a boxed
        // error code.
        final Object[] out = new Object[1];
        DiscoveryVideoFetcher fetcher = new DiscoveryVideoFetcher();
        fetcher.listener = new DiscoveryVideoFetcher.DiscoveryListener() {
            public void onResult(DiscoveryVideoFetcher f, DiscoveryResult result) {
                out[0] = result;
            }

            public void onError(DiscoveryVideoFetcher f, int errorCode) {
                out[0] = errorCode;
            }
        };
        // With code 10001 and two main videos, hasMore comes back false, videos holds both, and
        // Other, the only other map entry, is the first group.
        fetcher.onWUPTaskSuccess(null, reply(10001, "Main", 2));
        DiscoveryResult result = (DiscoveryResult) out[0];
        assertEquals(false, result.hasMore);
        assertEquals(2, result.videos.size());
        assertEquals("Other", result.groups.get(0).name);

        // groups alone, without videos in the main list, are no result
        fetcher.onWUPTaskSuccess(null, reply(0, "Main", 0));
        // The Integer 4 from onError replaces the earlier result in out.
        assertEquals(4, out[0]);
    }
}
