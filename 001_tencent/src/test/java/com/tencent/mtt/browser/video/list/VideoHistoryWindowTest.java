/*
 * Tests the history and following lists of window 112 against rows written straight into the
 * database or produced by playing videos. setUp clears the drama and episode tables and the
 * history, so each test starts with no entries. watched() writes a matching drama, visit and
 * episode row for one video, and play() starts a video through H5VideoService with an intent. Rows
 * are found by their shown text and driven by AppFixture's swipe and touch helpers. The URL given
 * to the last-created player tells which row a tap played.
 */
package com.tencent.mtt.browser.video.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.tencent.mtt.testsupport.AppFixture.find;
import static com.tencent.mtt.testsupport.AppFixture.findShownText;

import android.content.ContentValues;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.VideoService;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.video.browser.export.engine.StandInVideoPlayer;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IMTTVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoHistoryWindowTest {
    /**
     * The engine's video service, taken in each setUp and used to clear and read the history.
     */
    private VideoService service;

    @Before
    public void setUp() {
        AppFixture.attach();
        FunctionWindowManager.getInstance().closeAll();
        service = BrowserEngine.getInstance().getVideoService();
        BaseDatabase.getInstance().clearTable("video_drama");
        BaseDatabase.getInstance().clearTable("video_episode");
        service.clearHistroy();
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
    }

    /**
     * All three rows share the drama id "d" plus videoId, so for v1 the visit's current_drama_id
     * and the episode's drama_id are both dv1. The episode number goes into current_sub_id and
     * video_sub_id, and time becomes visit_time, which orders the rows.
     */
    private static void watched(String videoId, String name, int episode, long time) {
        ContentValues drama = new ContentValues();
        drama.put("drama_id", "d" + videoId);
        drama.put("video_id", videoId);
        drama.put("drama_name", name);
        drama.put("max_sub_id", 10);
        // Every video gets total_count 20; the finished-rows test relies on 20 as the total.
        drama.put("total_count", 20);
        BaseDatabase.getInstance().insert("video_drama", drama);
        ContentValues visit = new ContentValues();
        visit.put("video_id", videoId);
        visit.put("current_drama_id", "d" + videoId);
        visit.put("current_sub_id", episode);
        visit.put("visit_time", time);
        BaseDatabase.getInstance().insert("video_drama_visit", visit);
        ContentValues watchedEpisode = new ContentValues();
        watchedEpisode.put("drama_id", "d" + videoId);
        watchedEpisode.put("video_sub_id", episode);
        watchedEpisode.put("web_url", "http://" + videoId + ".example/" + episode);
        watchedEpisode.put("video_url", "http://" + videoId + ".example/" + episode + ".mp4");
        BaseDatabase.getInstance().insert("video_episode", watchedEpisode);
    }

    /** A finger tapped on the row shown at index row; what the player made last plays. */
    private static String tapAndGetPlayed(EditableRecyclerView list, int row) {
        AppFixture.touch(list, MotionEvent.ACTION_DOWN, 20, row);
        AppFixture.touch(list, MotionEvent.ACTION_UP, 20, row);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        return lastPlayer().getVideoUrl();
    }

    private static StandInVideoPlayer lastPlayer() {
        ArrayList<IMTTVideoPlayer> players = VideoManager.getInstance().getVideoPlayerList();
        return (StandInVideoPlayer) players.get(players.size() - 1);
    }

    private static void play(String title) {
        H5VideoInfo info = new H5VideoInfo();
        // The web URL comes from the title with spaces turned to dashes, so the expected video URL
        // in each test follows from the title alone.
        info.mWebUrl = "http://" + title.replace(' ', '-') + ".example/";
        info.mVideoUrl = info.mWebUrl + "video.mp4";
        info.mWebTitle = title;
        // played by intent through the video service, which runs as its own (lite) process
        Robolectric.buildService(com.tencent.mtt.browser.video.service.H5VideoService.class).create().get()
                .onStartCommand(new android.content.Intent().putExtra("video_info", info), 0, 1);
        // sLiteMode is set back to false after the service has started, so everything after play
        // runs with lite mode off.
        VideoManager.sLiteMode = false;
    }

    private ViewGroup layout() {
        return AppFixture.layout(BrowserEngine.getInstance().getWindowLayer());
    }

    @Test
    public void myVideosListsPlayedVideosNewestFirstAndDeletesAndClears() throws Exception {
        play("Show One");
        // The 5 ms sleep gives the second play a later time, so Show Two is the newest and comes
        // first.
        Thread.sleep(5);
        play("Show Two");
        FunctionWindowManager.getInstance().openWindow(112);
        ViewGroup layer = layout();

        assertNotNull(findShownText(layer, "Show One"));
        assertNotNull(findShownText(layer, "Show Two"));
        EditableRecyclerView list = find(layer, EditableRecyclerView.class);
        VideoListModel model = (VideoListModel) list.adapter;
        assertEquals("Show Two", model.getItemData(0).title);

        // the row swiped away is deleted from the history
        AppFixture.swipe(list, 0);
        layer = layout();
        // The swipe removes the row from the model right away, leaving one entry.
        assertEquals(1, model.getDataCount());
        assertEquals(null, findShownText(layer, "Show Two"));
        // the row left plays its video
        assertEquals("http://Show-One.example/video.mp4", tapAndGetPlayed(list, 0));

        TextView clear = findShownText(layer, "Clear");
        assertNotNull(clear);
        clear.performClick();
        layer = layout();
        assertNotNull(findShownText(layer, "No videos watched yet"));
        // Clearing also empties the stored history: the cursor of videos by time has no first row.
        assertFalse(service.getHistoryVideosByTime().moveToFirst());
    }

    @Test
    public void followedVideoSwipedAwayIsNoLongerFollowed() {
        watched("v1", "Show One", 3, 100);
        watched("v2", "Show Two", 4, 200);
        BaseDatabase.getInstance().clearTable("video_follow");
        for (String id : new String[] { "v1", "v2" }) {
            ContentValues follow = new ContentValues();
            follow.put("video_id", id);
            BaseDatabase.getInstance().insert("video_follow", follow);
        }
        FunctionWindowManager.getInstance().openWindow(112);
        findShownText(layout(), "Following").performClick();
        EditableRecyclerView list = AppFixture.findShown(layout(), EditableRecyclerView.class, null);

        // Visit times 100 and 200 put Show Two first, so the last child row is Show One.
        AppFixture.swipe(list, list.getChildCount() - 1); // the last row, Show One
        assertNotNull(findShownText(layout(), "Show Two"));
        assertEquals(null, findShownText(layout(), "Show One"));
        // The remaining row is Show Two, whose watched episode is 4, so the tap below is expected
        // to play that episode row's video URL.
        assertEquals(1, list.adapter.getDataCount());
        // the row left plays its watched episode
        assertEquals("http://v2.example/4.mp4", tapAndGetPlayed(list, 0));
    }

    @Test
    public void videosFollowedFromThePlayerAreOnTheFollowingPage() {
        BaseDatabase.getInstance().clearTable("video_follow");
        play("Show One");
        // Show One's follow button is tapped twice and Show Two's once, and both are expected on
        // the Following page.
        lastPlayer().tapFollowButton();
        lastPlayer().tapFollowButton();
        play("Show Two");
        lastPlayer().tapFollowButton();
        FunctionWindowManager.getInstance().openWindow(112);
        findShownText(layout(), "Following").performClick();
        EditableRecyclerView list = AppFixture.findShown(layout(), EditableRecyclerView.class, null);

        assertEquals(2, list.adapter.getDataCount());
        assertNotNull(findShownText(layout(), "Show One"));
        // Show Two, followed and played last, is row 0.
        assertEquals("http://Show-Two.example/video.mp4", tapAndGetPlayed(list, 0));
    }

    @Test
    public void finishedAndUnfinishedRowsTellEpisodesApart() {
        // Episode 20 of 20 for Show Two and episode 3 of 20 for Show One.
        watched("v1", "Show One", 3, 100);
        watched("v2", "Show Two", 20, 200);
        FunctionWindowManager.getInstance().openWindow(112);
        ViewGroup layer = layout();

        // 20 of 20 is complete; 3 of 20 shows the watched episode
        assertTrue(findShownText(layer, "All 20 episodes") != null);
        boolean watchedShown = false;
        // The loop ORs the result of every row, so the test passes if any one row shows exactly
        // "Watched episode 3".
        for (HistoryVideoItemView row : rows(layer, new java.util.ArrayList<HistoryVideoItemView>()))
            watchedShown |= containsText(row, "Watched episode 3");
        assertTrue(watchedShown);
    }

    /**
     * Collects depth first in child order and does not look inside a HistoryVideoItemView once it
     * is found.
     */
    private static java.util.ArrayList<HistoryVideoItemView> rows(View view, java.util.ArrayList<HistoryVideoItemView> out) {
        if (view instanceof HistoryVideoItemView)
            out.add((HistoryVideoItemView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                rows(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /**
     * True only when some TextView's whole text equals text; a TextView is not searched further,
     * even if it is also a ViewGroup.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString().equals(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (containsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
