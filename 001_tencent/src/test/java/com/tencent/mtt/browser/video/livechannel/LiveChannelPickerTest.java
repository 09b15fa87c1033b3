package com.tencent.mtt.browser.video.livechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.http.Apn;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.video.background.VideoManager;
import com.tencent.mtt.video.browser.export.player.ui.IH5VideoMediaController;
import com.tencent.mtt.video.export.H5VideoInfo;
import com.tencent.mtt.video.export.IMTTVideoPlayer;
import com.tencent.mtt.wupserver.WupServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveChannelPickerTest {

    @After
    public void tearDown() {
        WupServer.stop();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void pickerListsTheServersChannelsAndPlaysTheTappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        Apn.setApplicationContext(app);
        WupServer.start(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        H5VideoInfo info = new H5VideoInfo();
        info.mVideoUrl = "http://localhost/video.mp4";
        VideoManager.getInstance().play(info);
        ArrayList<IMTTVideoPlayer> players = VideoManager.getInstance().getVideoPlayerList();
        IH5VideoMediaController player = (IH5VideoMediaController) players.get(players.size() - 1);

        LiveChannelView view = new LiveController(player).createLiveChannelView(activity);
        activity.setContentView(view);
        for (int i = 0; i < 100 && findText(view, "News 1") == null; i++) {
            Thread.sleep(50);
            layout(view);
        }
        // the server's default channel is chosen while nothing was played
        assertNotNull(findText(view, "News"));
        assertNotNull(findText(view, "News 2"));
        assertEquals(101, player.getCurrentLiveId());

        findText(view, "Sports").performClick();
        layout(view);
        assertNull(findText(view, "News 1"));
        // playLive records the channel's class and id on the player it plays in
        findText(view, "Sports 1").performClick();
        assertEquals(201, player.getCurrentLiveId());
        assertEquals(2, player.getCurrentClassifyId());
    }
}
