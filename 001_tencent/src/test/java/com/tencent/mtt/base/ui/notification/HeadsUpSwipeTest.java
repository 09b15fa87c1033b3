/*
 * Drives a heads-up card through a short sideways drag and checks that it comes back to rest. A
 * tips intent goes to TbsHeadsUpManager, which starts DialogActivity. The test builds that
 * activity from the started intent, finds the card by its URL tag and sends raw touch events to
 * the card's parent. The main looper is paused, so whatever runs after release waits until the
 * test advances the clock. That lets the card's position be checked both before and after the
 * settle.
 */
package com.tencent.mtt.base.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.push.service.TbsHeadsUpManager;
import com.tencent.mtt.x86.MttApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HeadsUpSwipeTest {

    @Test
    public void aCardSwipedLessThanHalfWaySettlesBack() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        MttApplication.sContext = app;
        // Clearing both statics makes the manager start a new DialogActivity, whose intent is then
        // taken from the started-activity queue.
        DialogActivity.sDialogActivityInstance = null; // a new process: no card activity is up yet
        DialogActivity.sContainer = null;
        String url = "http://news.example.com/b";
        Intent tips = new Intent("com.tencent.mtt.ACTION_TBS_TIPS").putExtra("extra_action_type", "tbs_tips")
                .putExtra("extra_url", url).putExtra("extra_title", "Title").putExtra("extra_content", "Content")
                .putExtra("extra_dismiss_time", -1);
        new TbsHeadsUpManager().handleIntent(tips);
        // Runs the main-thread work the manager posted, so the activity start has been recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The card is looked up by the URL it was sent with, which serves as its view tag.
        View card = activity.getWindow().getDecorView().findViewWithTag(url);
        ViewGroup container = (ViewGroup) card.getParent();

        long t = SystemClock.uptimeMillis();
        // Down at x=10, moves to x=40 and x=70 with y almost fixed, then up at x=70: a mostly
        // horizontal drag over 1.2 s of event time.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 40, 11, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, 70, 11, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 70, 11, 0));
        // Under the paused looper nothing posted at release has run yet, so the card still sits 30
        // px right of its rest position.
        assertEquals(30f, card.getTranslationX(), 0f);

        long released = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, card.getTranslationX(), 0f);
        // idleFor moves the paused clock on by exactly one second, so the difference is 1000
        // unless something else pushed the clock further.
        assertTrue(SystemClock.uptimeMillis() - released <= 1000); // settled within the second, not after days
        // The drag returned the card to its place and left it in the same container.
        assertSame(container, card.getParent());
    }
}
