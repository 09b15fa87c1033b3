/*
 * Drives the snapshot action log through the home page and through SnapshotActionManager directly,
 * checking what it records, merges and uploads. setUp starts a local WUP server from AppFixture
 * and empties the manager's singleton log, so each test begins with no actions; tearDown stops the
 * server. The upload test logs in, lays out a HomePage in a Robolectric activity, clicks a link
 * and polls the navicard servant, while the other two tests call the manager alone.
 */
package com.tencent.mtt.base.account.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.mtt.base.account.AccountInfo;
import com.tencent.mtt.browser.engine.BrowserEngine;
import com.tencent.mtt.browser.homepage.HomePage;
import com.tencent.mtt.browser.homepage.cards.RowCard;
import com.tencent.mtt.testsupport.AppFixture;
import com.tencent.mtt.wupserver.NaviCardServant;
import com.tencent.mtt.wupserver.WupServer;

import MTT.FastLinkAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeCardsSnapshotTest {
    private WupServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFixture.startWup();
        // The manager is a process-wide singleton, so entries left by an earlier test would
        // otherwise leak into the counts asserted here.
        SnapshotActionManager.getInstance().clearAll();
    }

    @After
    public void tearDown() {
        WupServer.stop();
    }

    /** Opening a fast link of the home page's sites row logs it and uploads it for the account. */
    @Test
    public void openedFastLinkIsUploaded() throws Exception {
        AccountInfo account = new AccountInfo();
        account.qq = "10001";
        // The account's qq value is the key the servant files uploads under; it is read back below
        // with the same string.
        BrowserEngine.getInstance().getAccountService().login(account);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomePage page = new HomePage(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(page);
        // Runs a second of queued main-looper work so the page can build and lay out its cards
        // before the row is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 1 of the page layout is cast to RowCard, and the click goes to the first view
        // inside that row's first LinearLayout.
        RowCard row = (RowCard) page.getLayout().getChildAt(1);
        ((LinearLayout) row.getContent().getChildAt(0)).getChildAt(0).performClick();

        ArrayList<FastLinkAction> uploaded = ((NaviCardServant) server.getServant("navicard")).getLinkActions("10001");
        // Polls at most 100 times with a 50 ms sleep, about five seconds in all, until the
        // servant's list has an entry and the manager's log reads back as null, the state asserted
        // below.
        for (int i = 0; i < 100 && (uploaded.isEmpty() || SnapshotActionManager.getInstance().getAllActions() != null); i++)
            Thread.sleep(50);
        assertEquals(1, uploaded.size());
        assertEquals(1, uploaded.get(0).actionType);
        assertEquals("1", uploaded.get(0).firstLink.id);
        assertNull(SnapshotActionManager.getInstance().getAllActions());
        BrowserEngine.getInstance().getAccountService().logout();
    }

    /** A repeated counted action bumps one row's counter; its "a_b" text gives id and text. */
    @Test
    public void repeatedCountedActionBumpsCounter() {
        SnapshotActionManager manager = SnapshotActionManager.getInstance();
        manager.addAction(5, "3_42");
        // The second identical add of type 5 returns -1 and raises the counter on the existing row
        // instead of adding a row, so the list stays at one entry with extendCount 2.
        assertEquals(-1, manager.addAction(5, "3_42"));
        ArrayList<SnapshotAction> actions = manager.getAllActions();
        assertEquals(1, actions.size());
        assertEquals(2, actions.get(0).linkAction.firstLink.extendCount);
        // The text "3_42" is split at the underscore: 3 becomes extendId and "42" becomes
        // extendText.
        assertEquals(3, actions.get(0).linkAction.firstLink.extendId);
        assertEquals("42", actions.get(0).linkAction.firstLink.extendText);
    }

    /** A pin of a link nobody holds cannot be read, and listing drops it from the log. */
    @Test
    public void pinOfUnknownLinkIsDropped() {
        SnapshotActionManager manager = SnapshotActionManager.getInstance();
        // Link 999 is held by no one, so the recorded pin has nothing to read.
        manager.recordPin(999, "Gone");
        // The first listing returns an empty list after dropping the unreadable pin; the second,
        // with the log now empty, returns null.
        assertEquals(0, manager.getAllActions().size());
        assertNull(manager.getAllActions());
    }
}
