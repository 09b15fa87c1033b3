package com.tencent.mtt.browser.video.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mtt.base.database.BaseDatabase;
import com.tencent.mtt.base.functionwindow.FunctionWindowManager;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.VideoService;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.video.export.H5VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoHistoryWindowTest {
    private VideoService service;

    @Before
    public void setUp() {
        BrowserEngine.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionWindowManager.getInstance().attachActivity(activity);
        FunctionWindowManager.getInstance().closeAll();
        service = BrowserEngine.getInstance().getVideoService();
        BaseDatabase.getInstance().clearTable("video_drama");
        service.clearHistroy();
    }

    @After
    public void tearDown() {
        FunctionWindowManager.getInstance().closeAll();
    }

    private static void watched(String videoId, String name, int episode, long time) {
        ContentValues drama = new ContentValues();
        drama.put("drama_id", "d" + videoId);
        drama.put("video_id", videoId);
        drama.put("drama_name", name);
        drama.put("max_sub_id", 10);
        drama.put("total_count", 20);
        BaseDatabase.getInstance().insert("video_drama", drama);
        ContentValues visit = new ContentValues();
        visit.put("video_id", videoId);
        visit.put("current_drama_id", "d" + videoId);
        visit.put("current_sub_id", episode);
        visit.put("visit_time", time);
        BaseDatabase.getInstance().insert("video_drama_visit", visit);
    }

    private static void play(String title) {
        H5VideoInfo info = new H5VideoInfo();
        info.mWebUrl = "http://" + title.replace(' ', '-') + ".example/";
        info.mVideoUrl = info.mWebUrl + "video.mp4";
        info.mWebTitle = title;
        // played by intent through the video service, which runs as its own (lite) process
        Robolectric.buildService(com.tencent.mtt.browser.video.service.H5VideoService.class).create().get()
                .onStartCommand(new android.content.Intent().putExtra("video_info", info), 0, 1);
        VideoManager.sLiteMode = false;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private ViewGroup layout() {
        ViewGroup layer = BrowserEngine.getInstance().getWindowLayer();
        shadowOf(Looper.getMainLooper()).idle();
        layer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 480, 800);
        return layer;
    }

    @Test
    public void myVideosListsPlayedVideosNewestFirstAndDeletesAndClears() throws Exception {
        play("Show One");
        Thread.sleep(5);
        play("Show Two");
        FunctionWindowManager.getInstance().openWindow(112);
        ViewGroup layer = layout();

        assertNotNull(findText(layer, "Show One"));
        assertNotNull(findText(layer, "Show Two"));
        VideoListModel model = (VideoListModel) find(layer, com.tencent.mtt.uifw2.base.ui.editablerecyclerview.EditableRecyclerView.class).getAdapter();
        assertEquals("Show Two", model.getItemData(0).title);

        // the row swiped away is deleted from the history
        VideoListPage page = (VideoListPage) rows(layer, new java.util.ArrayList<HistoryVideoItemView>()).get(0).editor;
        page.onDeleteItem(0);
        layer = layout();
        assertEquals(1, model.getDataCount());
        assertEquals(null, findText(layer, "Show Two"));

        TextView clear = findText(layer, "Clear");
        assertNotNull(clear);
        clear.performClick();
        layer = layout();
        assertNotNull(findText(layer, "No videos watched yet"));
        assertFalse(service.getHistoryVideosByTime().moveToFirst());
    }

    @Test
    public void finishedAndUnfinishedRowsTellEpisodesApart() {
        watched("v1", "Show One", 3, 100);
        watched("v2", "Show Two", 20, 200);
        FunctionWindowManager.getInstance().openWindow(112);
        ViewGroup layer = layout();

        // 20 of 20 is complete; 3 of 20 shows the watched episode
        assertTrue(findText(layer, "All 20 episodes") != null);
        boolean watchedShown = false;
        for (HistoryVideoItemView row : rows(layer, new java.util.ArrayList<HistoryVideoItemView>()))
            watchedShown |= containsText(row, "Watched episode 3");
        assertTrue(watchedShown);
    }

    private static java.util.ArrayList<HistoryVideoItemView> rows(View view, java.util.ArrayList<HistoryVideoItemView> out) {
        if (view instanceof HistoryVideoItemView)
            out.add((HistoryVideoItemView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                rows(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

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
