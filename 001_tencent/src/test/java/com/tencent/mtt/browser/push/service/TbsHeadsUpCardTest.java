/*
 * Checks the heads-up card flow driven by tips intents. The manager starts DialogActivity as the
 * card host, and a card tagged with its URL appears there. Clicking the card starts a view intent
 * for that URL, and dismissing it removes the card. A copied-link intent sent through
 * BrowserSdkService adds a titled card to the same host. A second test stores a blocked host in
 * the wup_data preferences and expects no host activity to start.
 */
package com.tencent.mtt.browser.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tencent.mtt.base.ui.notification.DialogActivity;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.sdk.BrowserSdkService;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.x86.MttApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TbsHeadsUpCardTest {

    @Test
    public void tipsAndCopiedLinkIntentsShowCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        // The static context is set by hand because the configured application is a plain
        // Application.
        MttApplication.sContext = app;
        // Reaches the private static sContainer field through reflection so it can be cleared
        // before the intent is handled.
        java.lang.reflect.Field cards = DialogActivity.class.getDeclaredField("sContainer");
        cards.setAccessible(true);
        cards.set(null, null); // no card activity is up yet
        String url = "http://news.example.com/a";
        Intent tips = new Intent("com.tencent.mtt.ACTION_TBS_TIPS");
        tips.putExtra("extra_action_type", "tbs_tips");
        tips.putExtra("extra_url", url);
        tips.putExtra("extra_title", "Title");
        tips.putExtra("extra_content", "Content");
        // A dismiss time of -1 is passed; the test removes the card with an explicit
        // HeadsUpManager.dismiss call below instead of waiting for a timeout.
        tips.putExtra("extra_dismiss_time", -1);
        tips.putExtra("extra_stat_key", "7");

        TbsHeadsUpManager.getInstance().handleIntent(tips);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the recorded start intent off the queue, so the call after
        // the click returns only what the click started.
        Intent host = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), host.getComponent().getClassName());
        // Builds the host activity from the captured intent and runs it through setup, that is
        // create, start and resume, then idles so the card is added.
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, host).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Cards are looked up by view tag, and the tag is expected to equal the URL the intent
        // carried.
        View card = controller.get().getWindow().getDecorView().findViewWithTag(url);
        assertNotNull(card);
        card.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.QQBrowser.action.VIEW_IN_VALID_WND", open.getAction());
        // The data string must begin with the fixed prefix, then the URL, then a comma; nothing
        // after the comma is checked.
        assertTrue(open.getDataString().startsWith("mttbrowser://url=" + url + ","));
        assertEquals("1007", open.getStringExtra("PosID"));

        com.tencent.mtt.base.ui.notification.HeadsUpManager.dismiss(url);
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle runs posted work, then idleFor advances the clock two seconds so any
        // delayed removal has finished before the card's absence is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(controller.get().getWindow().getDecorView().findViewWithTag(url));

        // a copied link sent to the SDK service shows its card, titled
        String link = "http://shop.example.com/item";
        // Creates the service and sends it one start command with start id 2. The card is expected
        // in the host activity that is still running from the first half of the test.
        Robolectric.buildService(BrowserSdkService.class, new Intent("com.tencent.mtt.ACTION_TBS_TIPS")
                .putExtra("extra_action_type", "taobao_link").putExtra("extra_url", link)).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        View linkCard = controller.get().getWindow().getDecorView().findViewWithTag(link);
        // findText searches the card view for the given text; a non-null result means the card
        // shows that title.
        assertNotNull(AppFixture.findText(linkCard, "Open the copied link"));
    }

    @Test
    public void tipsForABlockedHostShowNoCard() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserEngine.init(app);
        MttApplication.sContext = app;
        // commit() writes synchronously, so the blocked host is stored before the manager handles
        // the intent.
        app.getSharedPreferences("wup_data", android.content.Context.MODE_PRIVATE).edit()
                .putString("blocked_hosts", "ads.example.com").commit();
        Intent tips = new Intent("com.tencent.mtt.ACTION_TBS_TIPS");
        tips.putExtra("extra_action_type", "tbs_tips");
        tips.putExtra("extra_url", "http://ads.example.com/x");
        tips.putExtra("extra_title", "Title");
        tips.putExtra("extra_content", "Content");

        // Uses a new TbsHeadsUpManager instead of the shared getInstance one.
        new TbsHeadsUpManager().handleIntent(tips);
        shadowOf(Looper.getMainLooper()).idle();

        // Null means no activity start was recorded, so no card host was launched for the blocked
        // host.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
