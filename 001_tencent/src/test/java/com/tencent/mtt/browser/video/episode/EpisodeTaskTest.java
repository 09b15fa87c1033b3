/*
 * Checks that playing an episode through the engine's EpisodePlayer creates a download task and
 * records its id on the episode row. The test seeds one video_episode row for drama d1, episode 2,
 * and passes the episode info to play on a view's tag. The listener calls saveTaskId, the step
 * that ties the task to the row. The task is then looked up by the episode's web URL, and its file
 * name and the row's task_id are compared.
 */
package com.tencent.mtt.browser.video.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.browser.download.DownloadTask;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.listener.VideoTaskListener;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpisodeTaskTest {

    @Test
    public void episodeTaskIsNamedAfterTheEpisodeAndItsIdKept() {
        Application app = AppFixture.startOnWifi();
        BrowserEngine.getInstance().getVideoService();
        // the episode panels live in the player, so the video engine is up
        com.tencent.mtt.browser.video.background.VideoManager.getInstance().getQbVideoManager();
        // Clearing first makes the inserted row the only one, so the cursor's first row is this
        // row.
        BaseDatabase.getInstance().clearTable("video_episode");
        ContentValues row = new ContentValues();
        row.put("drama_id", "d1");
        row.put("video_sub_id", 2);
        BaseDatabase.getInstance().insert("video_episode", row);

        H5VideoEpisodeInfo info = new H5VideoEpisodeInfo();
        info.mDramaId = "d1";
        info.mDramaType = 1;
        info.mSubId = 2;
        info.mDramaName = "A drama with a very long name that goes on and on for sixty";
        info.mWebUrl = "http://127.0.0.1:9/episode2";
        View view = new View(app);
        // The episode info travels on the view's tag, and the listener hands the same view back to
        // saveTaskId.
        view.setTag(info);
        final EpisodePlayer player = BrowserEngine.getInstance().getEpisodePlayer();
        final boolean[] created = new boolean[1];
        // quality 7 of 3 resolutions is clamped to the last
        player.play(0, null, 7, 3, new VideoTaskListener() {
            public void onVideoTaskCreated(int taskId, boolean success, View v) {
                created[0] = success;
                player.saveTaskId(taskId, success, v);
            }
        }, view);

        // created is only set inside the callback, so this also shows that the callback ran before
        // play returned.
        assertTrue(created[0]);
        DownloadTask task = BrowserEngine.getInstance().getDownloadTaskManager().findTaskByUrl(info.mWebUrl);
        String title = info.mDramaName + " Episode 2";
        // The 59-character name plus " Episode 2" makes 69 characters, cut to the first 50. The
        // fiftieth is a space, so the expected name ends "on" followed by two spaces and "Super".
        assertEquals(title.substring(0, 50) + " Super", task.getFileName());
        Cursor c = BrowserEngine.getInstance().getVideoService().getEpisodes("d1");
        c.moveToFirst();
        assertEquals(task.getTaskId(), c.getInt(c.getColumnIndex("task_id")));
        c.close();
    }
}
