package com.tencent.mtt.browser.video.livechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tencent.mtt.testsupport.AppFixture.findShownText;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.video.browser.export.engine.StandInVideoPlayer;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IMTTVideoPlayer;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveChannelPickerTest {

    @After
    public void tearDown() {
        WupServer.stop();
    }

    /** A finger put down on the row and lifted. */
    private static void touch(View row) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(0, 10, action, 5, 5, 0);
            row.dispatchTouchEvent(ev);
            ev.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickerListsTheServersChannelsAndPlaysTheTappedOne() throws Exception {
        AppFixture.startOnWifi();
        AppFixture.startWup();
        AppFixture.attach();
        H5VideoInfo info = new H5VideoInfo();
        info.mVideoUrl = "http://localhost/video.mp4";
        VideoManager.getInstance().play(info);
        ArrayList<IMTTVideoPlayer> players = VideoManager.getInstance().getVideoPlayerList();
        StandInVideoPlayer player = (StandInVideoPlayer) players.get(players.size() - 1);

        // the player screen's channel button shows the picker as a panel over the activity
        player.tapAbilityButton(true);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View view = panel.getWindow().getDecorView();
        // the panel's window lays it out at its content's size
        for (int i = 0; i < 100 && findShownText(view, "News 1") == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the server's default channel is chosen while nothing was played
        assertNotNull(findShownText(view, "News"));
        assertNotNull(findShownText(view, "News 2"));
        assertEquals(101, player.getCurrentLiveId());
        // the channel list holding them draws no "No channels here" under them
        final ArrayList<String> drawn = new ArrayList<String>();
        View channels = (View) findShownText(view, "News 2").getParent();
        while (!(channels instanceof ListView))
            channels = (View) channels.getParent();
        channels.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertFalse(drawn.contains("No channels here"));

        // rows are touched as a finger does, so a row the list holds but never attached stays dead
        touch(findShownText(view, "Sports"));
        assertNull(findShownText(view, "News 1"));
        // playLive records the channel's class and id on the player it plays in
        touch(findShownText(view, "Sports 1"));
        assertEquals(201, player.getCurrentLiveId());
        assertEquals(2, player.getCurrentClassifyId());
        // the tap closes the panel
        assertFalse(panel.isShowing());
    }
}
