/*
 * Checks the episode list and episode grid views against episodes read from the database or built
 * in memory. setUp seeds one drama, d1, with three episodes, the third without a web or video URL.
 * Each test builds an EpisodeListAdapter over getEpisodes("d1"). It then either lays the adapter
 * out in an EditableRecyclerView or hands it to an EpisodeGridPanel. Tapping a row must play that
 * episode through the video manager and leave the row checked, while rows without an address stay
 * disabled.
 */
package com.tencent.mtt.browser.episode.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.tencent.mtt.testsupport.AppFixture.findText;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView;
import com.tencent.mtt.video.browser.export.data.VideoRequestBoby;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EpisodeListTest {
    /**
     * Hosts the views under test; setUp builds a new one before each test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // The engine is initialised with the Robolectric application before any of its services
        // are requested.
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserEngine.getInstance().getVideoService();
        BaseDatabase db = BaseDatabase.getInstance();
        db.clearTable("video_drama");
        db.clearTable("video_episode");
        ContentValues drama = new ContentValues();
        drama.put("drama_id", "d1");
        drama.put("video_id", "v1");
        drama.put("drama_name", "Show One");
        drama.put("drama_type", 1);
        drama.put("show_type", 1);
        db.insert("video_drama", drama);
        for (int i = 1; i <= 3; i++) {
            ContentValues episode = new ContentValues();
            episode.put("drama_id", "d1");
            episode.put("video_sub_id", i);
            // episode 3 has no address yet
            if (i < 3) {
                episode.put("web_url", "http://ep" + i + ".example/");
                episode.put("video_url", "http://ep" + i + ".example/" + i + ".mp4");
            }
            db.insert("video_episode", episode);
        }
    }

    /**
     * Sets the adapter, makes the list the activity's content, then measures it at exactly 480 by
     * 800 and lays it out at that size. Nothing in the test draws the window, so this explicit
     * pass is what gives the rows a size and position before findText searches them.
     */
    private EditableRecyclerView show(EpisodeListAdapter adapter) {
        EditableRecyclerView list = new EditableRecyclerView(activity);
        list.setEditableAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void episodeListShowsEpisodesAndPlaysTheClickedOne() {
        EpisodeListAdapter adapter = new EpisodeListAdapter(activity, null,
                BrowserEngine.getInstance().getVideoService().getEpisodes("d1"), new VideoRequestBoby(), false, false);
        EditableRecyclerView list = show(adapter);
        // All three seeded episodes count, including the one without an address.
        assertEquals(3, adapter.getDataCount());
        // episode 3, without an address, cannot be picked
        assertFalse(((View) findText(list, "3").getParent()).isEnabled());

        TextView second = findText(list, "2");
        assertNotNull(second);
        ((View) second.getParent()).performClick();
        // Runs the main looper's queued work, so the play started by the click completes before
        // the current video URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://ep2.example/2.mp4",
                VideoManager.getInstance().getQbVideoManager().getCurrentVideoUrl("http://ep2.example/"));
        // Lays the list out again so the rows show the new current episode before its checked
        // state is read.
        list.layout(0, 0, 480, 800);
        assertTrue(((CheckableRelativeLayout) findText(list, "2").getParent()).isChecked());
    }

    @Test
    public void gridPageShowsTheRangeInAsManyRowsAsNeeded() {
        EpisodeListAdapter adapter = new EpisodeListAdapter(activity, null,
                BrowserEngine.getInstance().getVideoService().getEpisodes("d1"), new VideoRequestBoby(), false, false);
        EpisodeGridPanel grid = new EpisodeGridPanel(activity, adapter);
        // Seven episodes with sub ids 1 to 7 are built in memory, not read from the database. Only
        // the seventh has a null web URL.
        java.util.ArrayList<com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo> episodes = new java.util.ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo info = new com.tencent.mtt.video.browser.export.data.H5VideoEpisodeInfo();
            info.mSubId = i;
            info.mWebUrl = i == 7 ? null : "http://ep" + i + ".example/";
            episodes.add(info);
        }
        // The second entry, sub id 2, is passed as the current episode.
        grid.setEpisodes(episodes, episodes.get(1));

        // For seven episodes numbered 1 to 7, the expected range label is "1-7". The first child's
        // height must equal what heightForCount gives for 7.
        assertNotNull(findText(grid, "1-7"));
        assertEquals(EpisodeGridPanel.heightForCount(7), grid.getChildAt(0).getLayoutParams().height);
        // the current episode is checked; the last, without an address, cannot be picked
        assertTrue(((MenuItemView) findText(grid, "2").getParent()).isChecked());
        assertFalse(((View) findText(grid, "7").getParent()).isEnabled());
    }
}
