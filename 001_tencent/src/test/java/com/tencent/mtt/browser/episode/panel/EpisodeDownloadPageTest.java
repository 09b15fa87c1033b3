/*
 * Drives the episode download page end to end under Robolectric. A local HttpServer serves one
 * page with two video sources, and the database gets one drama whose episodes point at that
 * server. A played video's episode button then opens window 120. The test polls the window layer
 * until the clarity picker shows, taps an episode, and polls the download task manager for a task
 * keyed by that episode's page address. tearDown closes every window and stops the server, so the
 * next test starts with neither.
 */
package com.tencent.mtt.browser.episode.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.tencent.mtt.testsupport.AppFixture.findShownText;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.video.browser.export.engine.StandInVideoPlayer;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IMTTVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * The episode download page (window 120): the page is sniffed for its clarities, and a tapped
 * episode is downloaded under its drama's name and the clarity chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpisodeDownloadPageTest {
    /**
     * Set only by the first test and null in the second, which is why tearDown checks it before
     * stopping.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
        if (server != null)
            server.stop(0);
    }

    /**
     * Passes the window layer through AppFixture.layout and returns the result. The polling loops
     * call this again each round instead of reusing an earlier result, so views added since the
     * last pass are included.
     */
    private static ViewGroup layout() {
        return AppFixture.layout(BrowserEngine.getInstance().getWindowLayer());
    }

    @Test
    public void pageShowsItsClaritiesAndDownloadsTheTappedEpisode() throws Exception {
        AppFixture.startOnWifi();
        // Port 0 lets the system pick a free port. base is built from the port actually bound, so
        // the episode addresses stored below reach this server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The context "/" matches every path, so ep1, ep2 and any other request all get this
            // same page with two sources.
            byte[] page = "<video><source src=\"sd.mp4\"><source src=\"hd.mp4\"></video>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            OutputStream out = exchange.getResponseBody();
            out.write(page);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        BrowserEngine.getInstance().getVideoService();
        // the video engine is up, as it is where the player's episodes come from
        com.tencent.mtt.browser.video.background.VideoManager.getInstance().getQbVideoManager();
        // Both tables are cleared first, so rows left by an earlier test can't add episodes to
        // drama d1.
        BaseDatabase db = BaseDatabase.getInstance();
        db.clearTable("video_drama");
        db.clearTable("video_episode");
        ContentValues drama = new ContentValues();
        drama.put("drama_id", "d1");
        drama.put("drama_name", "Show One");
        drama.put("drama_type", 1);
        drama.put("show_type", 1);
        db.insert("video_drama", drama);
        for (int i = 1; i <= 2; i++) {
            ContentValues episode = new ContentValues();
            episode.put("drama_id", "d1");
            episode.put("video_sub_id", i);
            episode.put("web_url", base + "ep" + i);
            db.insert("video_episode", episode);
        }

        AppFixture.attach();
        H5VideoInfo info = new H5VideoInfo();
        info.mWebUrl = base + "ep1";
        info.mVideoUrl = base + "sd.mp4";
        VideoManager.getInstance().play(info);
        // The player just started is taken to be the last entry of the player list.
        ArrayList<IMTTVideoPlayer> players = VideoManager.getInstance().getVideoPlayerList();
        // the player screen's episode button opens the page of the playing episode
        ((StandInVideoPlayer) players.get(players.size() - 1)).tapAbilityButton(false);
        ViewGroup layer = layout();
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, laying the layer out again
        // each round until the "Standard" label shows.
        for (int i = 0; i < 100 && findShownText(layer, "Standard") == null; i++) {
            Thread.sleep(50);
            layer = layout();
        }
        // two sources in the page: the clarity picker shows
        assertNotNull(findShownText(layer, "Standard"));

        ((View) findShownText(layer, "2").getParent()).performClick();
        DownloadTask task = null;
        // The same 5-second poll, this time for a download task whose URL is episode 2's page
        // address. If none appears, task stays null and the next line fails with a
        // NullPointerException.
        for (int i = 0; i < 100 && task == null; i++) {
            Thread.sleep(50);
            layout();
            task = BrowserEngine.getInstance().getDownloadTaskManager().findTaskByUrl(base + "ep2");
        }
        // The expected name is built from the drama_name "Show One", then "Episode" with
        // video_sub_id 2, then the clarity label "Standard".
        assertEquals("Show One Episode 2 Standard", task.getFileName());
        // the episode with a task cannot be picked again
        assertEquals(false, ((View) findShownText(layout(), "2").getParent()).isEnabled());

        // the bar's left button (id 0) closes the page
        findShownText(layout(), "Back").performClick();
        assertEquals(false, FunctionWindowManager.getInstance().isWindowOpened(120));
    }

    @Test
    public void pageOpenedAsTheFilesVideoRowOpensItWithoutAPageAddressShows() {
        // Unlike the first test, no server is started and no episodes are seeded. The page is
        // opened directly through FunctionWindowManager with only the bundle below.
        AppFixture.startOnWifi();
        com.tencent.mtt.browser.video.background.VideoManager.getInstance().getQbVideoManager();
        AppFixture.attach();
        // MovieFilePage.openItem's bundle: the video and its source, no page address
        Bundle args = new Bundle();
        args.putInt("key_videoid", 7);
        args.putInt("key_isrc", 1);
        args.putInt("key_episdoe_type", 1);
        args.putInt("key_max_sub_id", 2);
        FunctionWindowManager.getInstance().openWindow(120, args);
        assertNotNull(findShownText(layout(), "Back"));
        assertNotNull(AppFixture.find(layout(), EpisodePanel.class));
    }
}
